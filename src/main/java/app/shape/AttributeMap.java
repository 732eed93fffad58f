package app.shape;

import java.util.HashMap;

/**
 * The Class AttributeMap to store attribute values.
 */
public class AttributeMap {
	
	/** The values. */
	private HashMap<String, Object> values;
	{
		values = new HashMap<>(8);
	}
    
    /**
     * Instantiates a new attribute map.
     */
    public AttributeMap() {
    }

    /**
     * Gets the integer value.
     *
     * @param key the key
     * @param defValue the default value
     * @return the value
     */
    public int getInt(String key, int defValue) {
    	Object i = values.get(key);
    	// A missing key and a value that is not an Integer both give defValue.
    	if (i != null && i instanceof Integer) {
    		return ((Integer)i).intValue();
    	}
    	return defValue;
    }

    /**
     * Sets the value.
     *
     * @param key the key
     * @param value the value
     */
    public void putInt(String key, int value) {
    	// Replaces any earlier value stored for the key.
    	values.put(key, Integer.valueOf(value));
    }

}
