package com.belrevo.utils;

import java.util.UUID;

/**
 * uuid generator to write it
 */
public class UuidGenerator {

	/**
	 * Standalone entry point that prints one random (version 4) UUID to stderr.
	 */
	public static void main(String[] args) {
		System.err.println("UUID : " + UUID.randomUUID());
	}
}
