/*
 * Digital pin element whose fields and behaviour all come from ConfElement.
 */
package com.belrevo.confs;

public class DigitalElement extends ConfElement{

}
