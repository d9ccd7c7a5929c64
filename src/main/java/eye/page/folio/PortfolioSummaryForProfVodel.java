package eye.page.folio;

import eye.vodel.ValueVodel;
import eye.vodel.Vodel;
import eye.vodel.common.screen.ButtonVodel;

/** The summary a professor sees, with the grade to give. */
public class PortfolioSummaryForProfVodel extends PortfolioSummaryVodel {
	public final ValueVodel<Double> grade = add(new ValueVodel<>("grade"));
	public final ButtonVodel saveGrade = add(new ButtonVodel("Save Grade",
			() -> PortfolioDataService.get().saveGrade(grade.getValue())));
}
