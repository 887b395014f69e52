/*
 * Callback whose result object comes from the given class's no-argument constructor; if
 * construction fails it prints the trace and returns null.
 */
package com.misaza.global.http;

import com.misaza.global.domain.BaseResult;

public abstract class ReflectCallback<T extends BaseResult> implements Callback<T> {

	private Class<T> entityClass;
	
	public ReflectCallback(Class<T> entityClass) {
		this.entityClass = entityClass;
	}
	
	@Override
	public T createEntity() {
		try {
			return entityClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
