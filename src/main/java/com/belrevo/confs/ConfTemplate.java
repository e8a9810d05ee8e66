/*
 * Builds a preset Conf named after the template string; only the UNO name adds pins, and any other
 * name, MEGA included, yields a Conf with no elements.
 */
package com.belrevo.confs;

public class ConfTemplate {

	public static String ARDUINO_UNO = "Arduino UNO";
	public static String ARDUINO_MEGA = "Arduino MEGA";
	
	public static Conf getConf(String confTemplate) {
		Conf conf = new Conf();
		conf.setName(confTemplate);
		// A null template name throws NullPointerException here.
		if(confTemplate.equals(ARDUINO_UNO)){
			for(int i=0;i<6;i++){
				AnalogicElement a = new AnalogicElement();
				a.setId("A"+i);
				a.setName("A"+i);
				conf.analogicElements.add(a);
			}
			
			for(int i=0;i<14;i++){
				DigitalElement d = new DigitalElement();
				d.setId("D"+i);
				d.setName("D"+i);
				conf.digitalElements.add(d);
				// The PWM-capable pins also get a P-prefixed analog element, so UNO ends up with 6
				// + 6 = 12 analog and 14 digital elements.
				if(i==3 || i==5 || i==6 || i==9 || i==10 || i==11 ){
					AnalogicElement a = new AnalogicElement();
					a.setId("P"+i);
					a.setName("P"+i);
					conf.analogicElements.add(a);
				}
			}
		}
		return conf;
	}

}
