package eye.service.stock;

/** A trading model's advice for a ticker. */
public enum Signal {
  buy, sell, hold;

  /** unknown advice is hold */
  public static Signal parse(String s) {
    for (Signal v : values()) {
      if (v.name().equalsIgnoreCase(s.trim())) {
        return v;
      }
    }
    return hold;
  }
}
