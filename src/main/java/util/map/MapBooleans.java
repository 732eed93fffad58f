package util.map;

import java.util.Map;

public class MapBooleans{

	// Returns boolean value by given key from the map
	// If the map is null or the value is missing or not a Boolean, returns provided default value
	public static boolean getBoolean(Map map, Object k, boolean defaultValue){
		final Object value = (map == null) ? null : map.get(k);
		// instanceof already rejects null, so a null or non-Boolean value yields defaultValue.
		return (value != null && (value instanceof Boolean)) ?  (Boolean)value : defaultValue;
	}
		

}
