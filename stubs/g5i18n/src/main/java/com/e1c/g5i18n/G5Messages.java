package com.e1c.g5i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.util.Properties;

/**
 * Stand-in for the platform's message lookup. A message list is an interface whose methods return
 * texts; they are read from messages.properties in the interface's package, through the module
 * that holds it, which must open the package to this module.
 */
public final class G5Messages {

	private G5Messages() {
	}

	public static <T> T of(final Class<T> list) {
		final Properties texts = new Properties();
		final String name = list.getPackageName().replace('.', '/') + "/messages.properties";
		try (InputStream stream = list.getModule().getResourceAsStream(name)) {
			texts.load(stream);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return list.cast(Proxy.newProxyInstance(list.getClassLoader(), new Class<?>[] { list },
				(proxy, method, args) -> texts.getProperty(method.getName())));
	}
}
