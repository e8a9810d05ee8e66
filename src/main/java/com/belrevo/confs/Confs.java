/*
 * Container for the configuration list that ConfsService fills and saves.
 */
package com.belrevo.confs;

import java.util.ArrayList;

import org.json.simple.parser.JSONParser;

public class Confs {

	public ArrayList<Conf> confs = new ArrayList<Conf>();
	JSONParser parser = new JSONParser();
}
