/*
 * Loads the ticker metadata once from a tab-separated resource into a table and two lookup maps,
 * one keyed by id and one keyed by the upper-case symbol of each primary ticker. Every public
 * lookup calls ready before it reads. Ticker wraps one raw row and reads its cells by fixed column
 * positions. getTickerRow falls back from an unknown id to the primary row of the symbol in that
 * id.
 */
package eye.service.stock;

import eye.service.EyeService;
import eye.service.ServiceUtil;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.util.HasId;
import eye.util.InputStreamUtil;
import eye.util.NumberUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The ticker metadata, from tickers.tsv beside this class. Ticker ids read "s-SYMBOL-suffix"; a
 * symbol may have several ids, one of them primary.
 */
public class TickerService extends EyeService {
  /** the column that numbers the rows of a ticker table */
  public static String ROW_ID = "_row-id";
  /**
   * The column types, matched by position to the header of the file. The header may have at most
   * ten columns, as init indexes this array with each column number.
   */
  private static final EyeType[] TYPES = {EyeType.String, EyeType.String, EyeType.Float, EyeType.Float,
      EyeType.String, EyeType.String, EyeType.String, EyeType.String, EyeType.String, EyeType.String};
  /**
   * Zero-based cell positions in a row. Cell 0 holds the ticker id.
   */
  private static final int SYMBOL = 1, COMPANY = 4, KIND = 8, STATUS = 9;

  private EyeTable table;
  private final Map<String, Ticker> byId = new HashMap<>();
  private final Map<String, Ticker> bySymbol = new HashMap<>();

  public static TickerService get() {
    return ServiceUtil.requireService(TickerService.class);
  }

  public TickerService() {
    globalService = true;
  }

  /** One row of the metadata. */
  public static class Ticker implements HasId {
    private final Object[] row;

    Ticker(Object[] row) {
      this.row = row;
    }

    @Override
    public String getId() {
      return (String) row[0];
    }

    public String getSymbol() {
      return (String) row[SYMBOL];
    }

    public String getName() {
      return getSymbol();
    }

    public String getLabel() {
      return (String) row[COMPANY];
    }

    public String toHandle() {
      return getLabel() + " (" + getSymbol() + ")";
    }

    public boolean isETF() {
      return "fund".equals(row[KIND]);
    }

    public boolean isDelisted() {
      return "delisted".equals(row[STATUS]);
    }

    public boolean isPrimary() {
      return "primary".equals(row[STATUS]);
    }

    @Override
    public String toString() {
      return toHandle();
    }
  }

  public Ticker getTickerById(String id) {
    ready();
    return byId.get(id);
  }

  public Ticker getTickerBySymbol(String symbol) {
    ready();
    // The symbol is upper-cased before the lookup, so "abc" finds the entry stored as "ABC". Only
    // primary tickers are found this way.
    return bySymbol.get(symbol.toUpperCase());
  }

  public EyeTable getTickerTable() {
    ready();
    return table;
  }

  /**
   * For an id the table does not hold, the row of the primary ticker of the symbol within it,
   * under the asked id; null when the symbol is unknown too.
   */
  public Object[] getTickerRow(String id) {
    Object[] row = getTickerTable().getRowById(id);
    if (row == null) {
      // Splits on every '-'. For "s-ABC-x", parts[1] is "ABC". An id with no '-' gives a single
      // part and so returns null.
      String[] parts = id.split("-");
      Ticker t = parts.length > 1 ? getTickerBySymbol(parts[1]) : null;
      if (t != null) {
        // Copies the row so that renaming it to the asked id leaves the shared row, and its
        // Ticker, unchanged.
        row = t.row.clone();
        row[0] = id;
      }
    }
    return row;
  }

  @Override
  protected void init() {
    EyeTable t = new EyeTable();
    t.setName("tickers");
    String[] lines = InputStreamUtil.loadResource(TickerService.class, "tickers.tsv").split("\n");
    String[] names = lines[0].split("\t");
    for (int i = 0; i < names.length; i++) {
      t.addColumn(names[i], TYPES[i]);
    }
    for (int l = 1; l < lines.length; l++) {
      // A limit of -1 keeps trailing empty cells, so a line ending in tabs still yields one cell
      // for each column.
      String[] cells = lines[l].split("\t", -1);
      Object[] row = new Object[cells.length];
      for (int i = 0; i < cells.length; i++) {
        boolean number = TYPES[i] == EyeType.Float;
        // An empty cell becomes null. A Float column is parsed to a Double, and every other column
        // keeps its text.
        row[i] = cells[i].isEmpty() ? null : number ? NumberUtil.toDouble(cells[i]) : cells[i];
      }
      t.addRow(row);
      Ticker ticker = new Ticker(row);
      byId.put(ticker.getId(), ticker);
      // The symbol map holds primary tickers only. If two rows are marked primary for one symbol,
      // the later row wins.
      if (ticker.isPrimary()) {
        bySymbol.put(ticker.getSymbol(), ticker);
      }
    }
    // The table is published only after every row has been read.
    table = t;
  }
}
