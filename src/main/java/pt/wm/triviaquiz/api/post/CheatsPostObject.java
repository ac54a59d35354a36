package pt.wm.triviaquiz.api.post;

import com.google.gson.annotations.SerializedName;

public class CheatsPostObject {
	
	/**
	 * Built when the class loads, so build() always returns this same instance afterwards.
	 */
	private static CheatsPostObject _object = build(); // objecto singleton statico
	
	@SerializedName("always_right")
	String alwaysRight;
	
	public static CheatsPostObject build() {
		if(_object == null) {
			_object = new CheatsPostObject();
			// Set only on first creation. Later build() calls never reset the flag.
			_object.alwaysRight = "0"; // sempre "0" se nao esta a fazer nada
		}
		
		return _object;
	}

}
