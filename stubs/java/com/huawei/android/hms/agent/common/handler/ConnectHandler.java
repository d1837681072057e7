/*
 * Stand-in for the Huawei HMS sign-in service's handler of a connection's result.
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
	void onConnect(int rst);
}
