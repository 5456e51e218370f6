package com.e1c.g5rt.appliedobjects.processingimage.runtime;

import com.e1c.g5i18n.G5Messages;

/**
 * Texts of this module's messages, from messages.properties beside this interface.
 */
public interface IMessagesList {

	/**
	 * Created once, when the interface is initialised.
	 */
	IMessagesList Messages = G5Messages.of(IMessagesList.class);

	String cant_use_both_algorithms();

	String unsupported_format();
}
