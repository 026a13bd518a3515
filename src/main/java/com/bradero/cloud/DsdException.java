/*
 * Checked exception with an optional message; the log wrapper throws it when given a level name it
 * does not know.
 */
package com.bradero.cloud;

public class DsdException extends Exception{
	private static final long serialVersionUID = 1L;
	public DsdException(String msg){	
		super(msg);
	}
	
	public DsdException(){	
		super();
	}
    public String getMessage() {
    	return super.getMessage();
    }
}
