package eye.util;

import java.util.HashMap;

/** A row or record as name to value. */
public class EyeMap extends HashMap<String, Object> {
}
