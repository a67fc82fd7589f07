/*
 * Gives each caller a new JDBC connection built from three environment lookups, and the caller
 * then owns that connection and closes it, as the tests do with try-with-resources.
 */
package braberen;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens the connection to MariaDB. The environment variables BRABEREN_URL, BRABEREN_USUARIO and
 * BRABEREN_CLAVE point it at another server; by default it uses the database braberen on this
 * machine, as user root with an empty password.
 */
public class ConexionBD {
    public static Connection GetConnection() throws SQLException{
        // getOrDefault falls back only when a variable is unset, so a variable set to an empty
        // string is passed on as it is.
        return DriverManager.getConnection(
                System.getenv().getOrDefault("BRABEREN_URL", "jdbc:mariadb://localhost:3306/braberen"),
                System.getenv().getOrDefault("BRABEREN_USUARIO", "root"),
                System.getenv().getOrDefault("BRABEREN_CLAVE", ""));
    }
}
