package com.lanroren.toyota.models;

import com.zalroria.rsa.models.RSAObject;

/**
 * Base of the map models; its toJSON writes the subclass's fields by name.
 */
public class MapObject extends RSAObject {

	private static final long serialVersionUID = 1L;
}
