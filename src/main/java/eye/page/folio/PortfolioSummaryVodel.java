package eye.page.folio;

import eye.page.stock.FilterSummaryVodel;

/** The portfolio's value, cash, gain and counts. */
public class PortfolioSummaryVodel extends FilterSummaryVodel {
}
