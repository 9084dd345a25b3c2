package lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks that a text is a real date written dd/MM/yyyy, the form MyLib.ftgl parses.
 */
public class DateFormatValidator {

    public boolean isValid(String tgl) {
        if (!tgl.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Not lenient, so "31/02/2026" is refused instead of rolling into March.
        sdf.setLenient(false);
        try {
            sdf.parse(tgl);
            return true;
        } catch (ParseException ex) {
            return false;
        }
    }
}
