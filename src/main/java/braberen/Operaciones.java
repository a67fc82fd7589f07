/*
 * Turns two text date shapes into one output shape. Each public method picks an input pattern. The
 * named-month method first rewrites the Spanish month abbreviation as its number. Both then go
 * through formato, which parses the text and prints it again.
 */
package braberen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the dates of the workbook into the text that a DATETIME column takes, yyyy-MM-dd HH:mm:ss.
 * A text that is no such date throws, and the caller prints the error.
 */
public class Operaciones {
    private static final String[] MESES = {"ene", "feb", "mar", "abr", "may", "jun",
        "jul", "ago", "sep", "oct", "nov", "dic"};

    /** "3/5/24 8:00" (month/day/year hour:minute) gives "2024-03-05 08:00:00". */
    public String FormatoFechaMDA(String fecha) throws ParseException{
        return formato(fecha, "M/d/yy H:mm");
    }

    /** "05/mar/24 8:00 PM" (day/Spanish month name/year hour:minute AM or PM) gives "2024-03-05 20:00:00". */
    public String FormatoFechaNombre(String fecha) throws ParseException{
        String[] partes = fecha.split("/", 3);
        for (int mes = 0; mes < MESES.length; mes++) {
            // An unknown name leaves partes[1] as it is, so text such as "xyz" reaches the parser
            // and fails there with ParseException.
            if (MESES[mes].equalsIgnoreCase(partes[1])) {
                partes[1] = String.valueOf(mes + 1);
            }
        }
        return formato(String.join("/", partes), "d/M/yy h:mm a");
    }

    private static String formato(String fecha, String patron) throws ParseException{
        // Locale.ENGLISH lets the pattern letter a match AM and PM.
        SimpleDateFormat entrada = new SimpleDateFormat(patron, Locale.ENGLISH);
        SimpleDateFormat salida = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing and printing share one zone, so the clock time is copied unchanged, whatever the
        // machine's default zone is.
        entrada.setTimeZone(TimeZone.getTimeZone("UTC"));
        salida.setTimeZone(entrada.getTimeZone());
        return salida.format(entrada.parse(fecha));
    }
}
