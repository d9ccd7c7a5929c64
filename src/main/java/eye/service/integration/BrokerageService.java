package eye.service.integration;

import eye.service.EyeService;
import eye.service.ServiceUtil;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/** Where trades go. */
public class BrokerageService extends EyeService {

	public static BrokerageService get() {
		return ServiceUtil.requireService(BrokerageService.class);
	}

	/** a brokerage is connected and ready */
	public static boolean isLive() {
		return ServiceUtil.isReady(BrokerageService.class);
	}

	/** while the market is open: weekdays 9:30 to 16:00, New York time */
	public boolean canBuyOrSell() {
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of("America/New_York"));
		LocalTime t = now.toLocalTime();
		return now.getDayOfWeek().getValue() < DayOfWeek.SATURDAY.getValue()
				&& !t.isBefore(LocalTime.of(9, 30)) && t.isBefore(LocalTime.of(16, 0));
	}
}
