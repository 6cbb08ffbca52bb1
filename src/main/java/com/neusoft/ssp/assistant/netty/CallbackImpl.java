/*
 * Abstract callback typed by its response; subclasses must handle success, and failure is ignored
 * unless overridden.
 */
package com.neusoft.ssp.assistant.netty;

public abstract class CallbackImpl<T> {

	public abstract void onSuccess(T response);

	public void onFailure(String errorMsg) {
	}
}
