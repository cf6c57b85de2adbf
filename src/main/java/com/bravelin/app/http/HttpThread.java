/*
 * Runs a single web-service request off the calling thread and reports the outcome to a Handler as
 * one Message. The Message's arg1 is SUCC_OPERATE or FAIL_OPERATE, what is the response event's
 * type and obj is the response event.
 */
package com.bravelin.app.http;

import android.os.Handler;
import android.os.Message;

import com.bravelin.app.modal.RequestEvt;
import com.bravelin.app.modal.ResponseEvt;

public class HttpThread extends Thread {

	private Handler mHandler;
	private Boolean postresult = false;
	public static final int SUCC_OPERATE = 2001;
	public static final int FAIL_OPERATE = 2002;

	ResponseEvt rspEvent = null;
	RequestEvt reqEvent = null;

	public HttpThread(Handler handler, RequestEvt event) {

		super();
		mHandler = handler;
		reqEvent = event;
	}

	public void run() {

		try {
			rspEvent = WebserviceFacade.callWebService(reqEvent);
			// Success needs a non-null response that reports itself valid. A null or invalid
			// response falls through to the failure post, and the invalid event is still attached.
			if (rspEvent != null && rspEvent.isValid()) {
				postOperationResult(true);
				return;
			}
		} catch (Exception e) {
			postOperationResult(false);
			return;
		}
		postOperationResult(false);
	}

	/*
	 * 执行结果通知handler
	 */
	private void postOperationResult(boolean isSucc) {

		Message msg = new Message();
		// When the call threw or returned null, what stays 0 and obj stays null, so receivers
		// should check arg1 before using obj.
		if (rspEvent != null) {
			msg.what = rspEvent.getEvtType();
			msg.obj = rspEvent;
		}

		if (isSucc)
			msg.arg1 = SUCC_OPERATE;
		else
			msg.arg1 = FAIL_OPERATE;

		if (mHandler != null && !postresult) {
			mHandler.sendMessage(msg);
		}
	}
}
