package app.ads.core.request;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class EcpmFormatter {

    /**
     * eCPM divided by scale (cents to yuan with "100") to 2 decimals; mode is a BigDecimal
     * rounding mode (1 = down). Anything unparsable gives "0".
     */
    public static String formatEcpm(String ecpm, String scale, int mode) {
        try {
            return new BigDecimal(ecpm).divide(new BigDecimal(scale), 2, RoundingMode.valueOf(mode)).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }
}
