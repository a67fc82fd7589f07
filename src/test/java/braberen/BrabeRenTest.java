/*
 * Runs the whole import end to end. Each test writes an .xls into a temporary folder with fila and
 * libro, passes its path to BrabeRen.iniciaProceso, and then reads results back through ConexionBD
 * with valor. A reachable MariaDB with actividad_jira and h_actividad_jira is required. The tests
 * delete nothing, so the id prefix keeps each run's keys apart from rows left by earlier runs.
 */
package braberen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through iniciaProceso against the real MariaDB; rows are found by key_. */
class BrabeRenTest {
    @TempDir
    File carpeta;
    /**
     * JUnit makes a new instance for each test by default, so each test gets its own prefix.
     */
    final String id = "T" + System.nanoTime() + "-";

    /** A row of 33 columns: text "t", empty dates, empty numbers (17 is 1), then the given pairs. */
    String[] fila(String key, Object... pares) {
        String[] fila = new String[33];
        Arrays.fill(fila, "t");
        for (int c : new int[]{10, 11, 12, 14, 15, 16, 18, 19, 20, 21, 22, 24, 25, 26, 27, 28, 29, 30, 31}) {
            fila[c] = "";
        }
        fila[0] = "abierto";
        // Column 2 holds the key, and valor matches on it with the same id prefix.
        fila[2] = id + key;
        fila[17] = "1";
        for (int i = 0; i < pares.length; i += 2) {
            // pares alternates a column index and its text, so fila("B", 17, "4") sets fila[17] to
            // "4".
            fila[(Integer) pares[i]] = (String) pares[i + 1];
        }
        return fila;
    }

    /** Writes one sheet for each array of rows, each after five heading rows. */
    String libro(String[][]... hojas) throws Exception {
        File archivo = new File(carpeta, "libro.xls");
        WritableWorkbook libro = Workbook.createWorkbook(archivo);
        for (int h = 0; h < hojas.length; h++) {
            WritableSheet hoja = libro.createSheet("Hoja" + h, h);
            // The data starts at row 5, so the importer must skip the first five rows; only column
            // 0 of those rows is filled.
            for (int f = 0; f < 5; f++) {
                hoja.addCell(new Label(0, f, "encabezado"));
            }
            for (int f = 0; f < hojas[h].length; f++) {
                for (int c = 0; c < 33; c++) {
                    hoja.addCell(new Label(c, f + 5, hojas[h][f][c]));
                }
            }
        }
        // The cells reach the file only on write, which must come before close.
        libro.write();
        libro.close();
        return archivo.getPath();
    }

    /**
     * Adds id to each key and binds the keys in order to the ? markers. It returns the first
     * column of the first row as text, or null when there is no row. With no keys, the query runs
     * as written.
     */
    String valor(String consulta, String... keys) throws Exception {
        try (Connection con = ConexionBD.GetConnection();
             PreparedStatement st = con.prepareStatement(consulta)) {
            for (int i = 0; i < keys.length; i++) {
                st.setString(i + 1, id + keys[i]);
            }
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void importaLasHojasConSusReglasDeColumna() throws Exception {
        String ruta = libro(
                new String[][]{fila("A", 10, "3/5/24 8:00", 11, "05/mar/24 8:00 PM", 16, " 12.5 ", 17, "Sin Fecha",
                        20, "No Cumplió", 21, "Cumplió", 7, "a'b\tc\nd", 32, "e\nf")},
                new String[][]{fila("B", 10, "2024-03-05", 11, "05/mar/24 10:00 AM", 12, "2024-03-05 08:00:00",
                        20, "Cumplió", 21, "otro", 17, "4")});
        assertEquals(0, new BrabeRen().iniciaProceso(ruta));
        String columnas = "select concat_ws('|', fecha_del_dia, ifnull(fecha_creacion_created, 'NULL'), ifnull(fecha_inicio, 'NULL'),"
                + " dias_ret_vs_f_prom_ns, dias_ret_vs_f_prom_due_date, dias_brecha, cumplio_ns, cumplio_fp,"
                + " description, raiz_wa) from actividad_jira where key_ = ?";
        // Row A shows the rules. Column 10 in M/d/yy gives 08:00, and the named-month column 11
        // gives 20:00. The empty column 12 stays NULL. " 12.5 " becomes 12.50, and "Sin Fecha"
        // becomes 0.00. "No Cumplió" and "Cumplió" give 0 and 1. The quote, tab and newline in the
        // description become spaces, while the newline in raiz_wa is dropped.
        assertEquals("2024-03-05 08:00:00|2024-03-05 20:00:00|NULL|12.50|0.00|0.00|0|1|a b c d|ef",
                valor(columnas, "A"));
        // Row B: the date-only "2024-03-05" gets midnight, and a text that is neither cumplió
        // form, "otro", gives 2.
        assertEquals("2024-03-05 00:00:00|2024-03-05 10:00:00|2024-03-05 08:00:00|0.00|4.00|0.00|1|2|t|t", valor(columnas, "B"));
    }

    @Test
    void llevaLaFilaSinStatusAlHistorico() throws Exception {
        // An empty status in column 0 sends the row to h_actividad_jira instead of actividad_jira.
        assertEquals(0, new BrabeRen().iniciaProceso(libro(new String[][]{fila("H", 0, "")})));
        assertEquals("1", valor("select count(*) from h_actividad_jira where key_ = ?", "H"));
        assertEquals("0", valor("select count(*) from actividad_jira where key_ = ?", "H"));
    }

    @Test
    void detieneLaCargaEnLaFilaRechazada() throws Exception {
        String ruta = libro(new String[][]{fila("1"), fila("2", 16, "N/A"), fila("3")});
        // "N/A" in numeric column 16 rejects row 2 and ends the load with -1, so row 1 stays
        // stored and row 3 is never reached.
        assertEquals(-1, new BrabeRen().iniciaProceso(ruta));
        String cuenta = "select count(*) from actividad_jira where key_ = ?";
        assertEquals("1", valor(cuenta, "1"));
        assertEquals("0", valor(cuenta, "2"));
        assertEquals("0", valor(cuenta, "3"));
    }

    @Test
    void unLibroIlegibleNoGuardaNada() throws Exception {
        String total = "select (select count(*) from actividad_jira) + (select count(*) from h_actividad_jira)";
        String antes = valor(total);
        // A missing file still returns 0, and the equal totals show that neither table was
        // written, provided nothing else writes in between.
        assertEquals(0, new BrabeRen().iniciaProceso(new File(carpeta, "no-existe.xls").getPath()));
        assertEquals(antes, valor(total));
    }
}
