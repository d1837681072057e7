/*
 * Stand-in for the Huawei HMS sign-in service's handler of an update check's result.
 */
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
	void onResult(int rst);
}
