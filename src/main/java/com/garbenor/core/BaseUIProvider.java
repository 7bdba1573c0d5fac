package com.garbenor.core;

import android.content.Context;

/**
 * Holds the BaseUIFactory class the screens build their title bars with.
 */
public class BaseUIProvider {

	private static Class<? extends BaseUIFactory> sFactoryClass = BaseUIFactory.class;

	public static void setBaseUIFactoryClass(Class<? extends BaseUIFactory> factoryClass) {
		sFactoryClass = factoryClass;
	}

	/** A factory of the registered class, made with its (Context) constructor. */
	static BaseUIFactory createBaseUIFactory(Context context) {
		try {
			return sFactoryClass.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new RuntimeException("can't create " + sFactoryClass.getName(), e);
		}
	}
}
