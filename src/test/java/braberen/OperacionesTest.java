/*
 * Checks both Operaciones conversions against fixed strings, without a database.
 */
package braberen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import org.junit.jupiter.api.Test;

class OperacionesTest {
    @Test
    void convierteLasDosFormasDeFecha() throws ParseException {
        Operaciones op = new Operaciones();
        assertEquals("2024-12-25 18:30:00", op.FormatoFechaMDA("12/25/24 18:30"));
        // The yy pattern also takes a four-digit year as written.
        assertEquals("2024-03-05 08:00:00", op.FormatoFechaMDA("3/5/2024 8:00"));
        assertEquals("2024-03-05 20:00:00", op.FormatoFechaNombre("05/mar/24 8:00 PM"));
        // With pattern h, 12:15 AM is just after midnight, and the month name matches in any case.
        assertEquals("2023-12-05 00:15:00", op.FormatoFechaNombre("5/DIC/23 12:15 AM"));
        // The unknown month stays in the text, and the parse then fails.
        assertThrows(ParseException.class, () -> op.FormatoFechaNombre("05/xyz/24 8:00 PM"));
    }
}
