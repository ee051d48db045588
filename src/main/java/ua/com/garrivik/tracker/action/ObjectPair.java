/*
 * Holds two objects side by side; wrap groups a list into consecutive pairs.
 */
package ua.com.garrivik.tracker.action;

import java.util.ArrayList;
import java.util.List;

public class ObjectPair {
	
	public Object left;
	public Object right;

	public ObjectPair(Object left, Object right) {
		this.left = left;
		this.right = right;
	}
	
	/**
	 * [a,b,c] gives (a,b),(c,null); an empty list gives an empty result.
	 */
	public static List<ObjectPair> wrap(List objects) {
		List<ObjectPair> result = new ArrayList<ObjectPair>();
		
		for( int i = 0; i < objects.size(); ) {
			Object left = objects.get(i++);
			Object right = null;
			if (i < objects.size()) {
				right = objects.get(i++);
			}
			result.add(new ObjectPair(left, right));
		}
		
		return result;
	}

}
