/*
 * Turns rows of an Excel workbook into parameterised INSERT statements and runs them against a
 * database. leerArchivoExcel walks every sheet from row index 5 onward and maps each cell by its
 * column index to a placeholder with a bound value, a literal number, NULL or a 0/1/2 code. It
 * stores each statement and its values at the same index in two parallel lists. guarda then
 * prepares and runs those statements in list order on one connection, committing after each row.
 * iniciaProceso calls the two in that order, and main turns a failed insert into the exit status.
 */
package braberen;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Locale;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.biff.CountryCode;

public class BrabeRen {
    /**
     * Holds one INSERT text per spreadsheet row, with its values at the same index of
     * arrParametros; neither list is cleared here, so a second run on the same object executes the
     * earlier rows again.
     */
    ArrayList<String> arrInsert = new ArrayList<>();
    private final ArrayList<ArrayList<String>> arrParametros = new ArrayList<>();

    /**
     * Inlines a value as an SQL literal when its trimmed form is a plain decimal or exponent
     * number, so " 12 " becomes 12 in the statement. Anything else, such as "1,5" or an empty
     * string, is added untrimmed to parametros and answered with a placeholder, so callers must
     * call it in column order.
     */
    private static String valorNumerico(String valor, ArrayList<String> parametros){
        String limpio = valor.trim();
        if (limpio.matches("[-+]?\\d*\\.?\\d+([eE][-+]?\\d+)?")) {
            return limpio;
        }
        parametros.add(valor);
        return "?";
    }
    
    /**
     * Reading errors are caught and printed inside leerArchivoExcel, so guarda still runs with
     * whatever rows were gathered before the failure; the result is guarda's 0 or -1.
     */
    public int iniciaProceso(String archivoDestino) throws IOException, SQLException{
        leerArchivoExcel(archivoDestino);
    return guarda();
     }
    
public void leerArchivoExcel(String archivoDestino ){
try {
         // The Spanish locale and the ISO-8859-1 encoding govern how jxl decodes and formats the
         // cell contents later read with getContents.
         WorkbookSettings wbSettings = new WorkbookSettings();
         wbSettings.setEncoding("ISO-8859-1");
            wbSettings.setLocale(new Locale("es", "ES"));
         wbSettings.setExcelDisplayLanguage("ES");
         wbSettings.setExcelRegionalSettings("ES");
         wbSettings.setCharacterSet(CountryCode.SPAIN.getValue());
         //Abre archivo
         Workbook archivoExcel = Workbook.getWorkbook(new File(archivoDestino),wbSettings);
         System.out.println("Número de Hojas\t" + archivoExcel.getNumberOfSheets());
         String armaQuery;
         //Se lee el archivo por hojas
         for (   int sheetNo=0; sheetNo < archivoExcel.getNumberOfSheets(); sheetNo++) {

         Sheet hoja = archivoExcel.getSheet(sheetNo);
         
         //Leer el numero de columnas y filas
         int numColumnas = hoja.getColumns();
         int numFilas = hoja.getRows();
         int ultimoEspacio = 0;
         String data = "";
         //Ciclo es para leer por filas, se empieza en la fila 5
         for(int fila = 5; fila < numFilas; fila++){
             ArrayList<String> parametros = new ArrayList<>();
             armaQuery ="INSERT INTO actividad_jira  (c_status,paso,key_,issue_type,status,priority,summary,description,reporter,assignee,fecha_del_dia, fecha_creacion_created,fecha_inicio,dias_transcurridos_al_dia,"
              + "fecha_prometida__vs_ns,fecha_prometida__due_date,dias_ret_vs_f_prom_ns,dias_ret_vs_f_prom_due_date,dias_brecha,"
              + "fecha_cierre_resolved,cumplio_ns,cumplio_fp,dias_efectivos,labels,nivel_servicio, fecha_reincidencia_1, fecha_reincidencia_2, fecha_reincidencia_3, fecha_reincidencia_4, sow3,fecha_autorizacion,dias_autorizacion,raiz_wa "
                    + ")values (";
            //Ciclo es para leer por columnas
            for(int columna = 0;  columna < numColumnas; columna++){
                data=hoja.getCell(columna, fila).getContents();
                // Each case adds exactly one value to armaQuery in column order, so the values
                // line up with the 33 listed columns and every "?" lines up with its entry in
                // parametros.
                switch(columna){
                  case 10:
                  case 11:
                  case 19:
                  case 12:
                  case 15:
                  case 30:
                  case 25:
                  case 26:
                  case 27:
                  case 28:
                  case 14:  
          // An empty date becomes a literal NULL with no bound value.
          if(data.equals(""))
          {
              armaQuery+="NULL,";
          }
          else{
              // ultimoEspacio ends as the zero-based index of the last space. "3/5/24 8:00" gives 6 and
              // goes through FormatoFechaMDA, "05/mar/24 8:00 PM" gives 14 (15 with a two-digit
              // hour) and goes through FormatoFechaNombre. Any other text is bound unchanged.
              ultimoEspacio = 0;
           //Posicion del ultimo espacio en el texto
           for (int y=0; y <data.length(); y++) {
               if(data.charAt(y)==0x20){
                   ultimoEspacio=y;        
                  }
               }
                 System.out.print("°°columna" + columna + " -"+ data +"-" + "tamaño" +ultimoEspacio );
                 Operaciones op = new Operaciones();
                  // A cell with no space leaves ultimoEspacio at 0 and is bound as read; the three
                  // tests are exclusive, so each non-empty date adds one placeholder and one
                  // value.
                  if(ultimoEspacio != 6 && ultimoEspacio != 7 && ultimoEspacio != 8 && ultimoEspacio != 14 && ultimoEspacio != 15){
                  System.out.print("\ncumple condicion");
                  armaQuery+="?,";
                  parametros.add(data);
                  }
                 // A last space at 7 or 8 also takes this path, as with "12/25/24 8:00", where the
                 // last space is at 8.
                 if(ultimoEspacio==6|| ultimoEspacio==7||ultimoEspacio== 8){
                 data = op.FormatoFechaMDA(data);  
                 armaQuery+="?,";
                 parametros.add(data);
                 }
                  if(ultimoEspacio==14 || ultimoEspacio==15){
                 data = op.FormatoFechaNombre(data); 
                 armaQuery+="?,";
                 parametros.add(data);
                 } 
                }
                  break;
                
                 case 0:
                     if(data.equals("")){
                         // Swapping the table name works only because column 0 is the first cell
                         // handled, when armaQuery still holds just the header; a row with an
                         // empty first cell goes to h_actividad_jira instead.
                         armaQuery ="INSERT INTO h_actividad_jira  (c_status,paso,key_,issue_type,status,priority,summary,description,reporter,assignee,fecha_del_dia, fecha_creacion_created,fecha_inicio,dias_transcurridos_al_dia,"
              + "fecha_prometida__vs_ns,fecha_prometida__due_date,dias_ret_vs_f_prom_ns,dias_ret_vs_f_prom_due_date,dias_brecha,"
              + "fecha_cierre_resolved,cumplio_ns,cumplio_fp,dias_efectivos,labels,nivel_servicio, fecha_reincidencia_1, fecha_reincidencia_2, fecha_reincidencia_3, fecha_reincidencia_4, sow3,fecha_autorizacion,dias_autorizacion,raiz_wa "
                    + ")values (";
                     }
                     // The bound text has its apostrophes, tabs and newlines replaced by spaces.
                     data=data.replace("'"," ");
                     data=data.replace("\t"," ");
                     armaQuery+="?,";
                     parametros.add(data.replace("\n"," "));
                  break;
                  
                  case 17:
                      // The text "Sin Fecha" is stored as 0, and any other text goes through
                      // valorNumerico.
                      if(data.equals("Sin Fecha")){
                         data="0"; 
                  armaQuery+=data+",";
                    break;
                  }

               armaQuery+=valorNumerico(data.replace("\n"," "), parametros)+",";
                    break;  
                 
                  case 18:
                  case 16:
                      // An empty count is stored as 0 rather than NULL.
                      if(data.equals("")){
                         data="0";
                  armaQuery+=data+",";
                    break;
                  }

               armaQuery+=valorNumerico(data.replace("\n"," "), parametros)+",";
                    break;
                   
                  case 20:
                  // Any value other than "No Cumplió", including an empty cell, is stored as 1.
                  if(data.equals("No Cumplió")){
                    data="0";
                  armaQuery+=data+",";
                    break;
                  }else{
                    data="1";
                  armaQuery+=data+",";
                  }
                  break;
                  
                  case 21:
                      if(data.equals("No Cumplió")){
                    data="0";
                  armaQuery+=data+",";
                    break;
                  }else{
                   // This column uses a three-way code: "No Cumplió" gives 0, "Cumplió" gives 1,
                   // and anything else, including an empty cell, gives 2.
                   if(data.equals("Cumplió")){
                    data="1";
                  armaQuery+=data+",";
                    break;
                  }else{
                  data="2";  
                 armaQuery+=data+",";
                  } 
                  }
                  break;
                  
                  case 24:
                  case 22:
                      
               if(data.equals("")){
                         data="0";
                 armaQuery+=data+",";
                    break;
                 }
               armaQuery+=valorNumerico(data.replace("\n"," "), parametros)+",";
               break;
               
                  case 31:
                 case 29:
                      if(data.equals("")){
                         data="0";
                  armaQuery+=data+",";
                    break;
                  }
               // Unlike the other numeric columns, newlines are not replaced before the value is
               // checked or bound.
               armaQuery+=valorNumerico(data, parametros)+",";
               break;
                  
                case 32:
                data=data.replace("'"," ");
                // Column 32 adds no trailing comma, so it closes the value list before ");" is
                // appended; newlines are removed here rather than turned into spaces.
                armaQuery+="?";
                parametros.add(data.replace("\n",""));
                break;
                
               default:
                   data=data.replace("'"," ");
                   data=data.replace("\t"," ");
                   armaQuery+="?,";
                   parametros.add(data.replace("\n"," "));
               break;
           }
                                     
            }

            armaQuery+=");";
            arrInsert.add(armaQuery);
            // The list is added right after its statement, which keeps the two lists index-aligned
            // for guarda.
            arrParametros.add(parametros);
                
        }
            
       
         }
         archivoExcel.close();
        }
         catch (Exception ioe) 
         {
                // Any failure, including a missing file, is only printed, and rows collected
                // before it stay in both lists.
                ioe.printStackTrace();
         }
}
    /**
     * Runs each gathered statement with its parameters bound, then returns 0 after a full run, or
     * -1 when an insert fails and the rollback and close succeed.
     */
    public int guarda() throws SQLException{
        int contadorFor=0;
        Connection con = ConexionBD.GetConnection();  
    try { 
            
           // With auto-commit off, the commit after each row makes that row permanent, so a later
           // failure rolls back only the row in progress.
           con.setAutoCommit(false);
            System.out.println("Insertando en BD....:");  

            for (contadorFor = 0; contadorFor<arrInsert.size(); contadorFor++){
                PreparedStatement st = con.prepareStatement(arrInsert.get(contadorFor));
                // If arrParametros is shorter, this statement runs with its placeholders left
                // unbound.
                if (contadorFor < arrParametros.size()) {
                    ArrayList<String> parametros = arrParametros.get(contadorFor);
                    for (int p = 0; p < parametros.size(); p++) {
                        // JDBC parameter indexes start at 1, so value p fills placeholder p + 1,
                        // and every value, dates and numbers included, is sent as a string.
                        st.setString(p + 1, parametros.get(p));
                    }
                }
                st.executeUpdate();
                st.close();
                con.commit();
                }
    // After the loop, contadorFor equals arrInsert.size(), the number of statements executed.
    System.out.println("Se insertaron "+ contadorFor +" registros."+
           "\nFin del proceso.\n");
    con.close();
    
                } catch (Exception ex) {
                    System.err.println("ERROR!!!!:"+ ex);
                    if (con != null) {
                        // Earlier rows are already committed, so only the failing row is undone.
                        con.rollback();
                    try{
                          System.err.print("El proceso de inserción ha fallado.");
                           con.rollback();
                           con.close();
                           return -1;
                        }catch(SQLException excep){
                        System.err.println("ERROR!!!!:"+ excep);
                        }
                        }
                    // Reached when the rollback fails: auto-commit is restored and the connection closed.
                    con.setAutoCommit(true);
                con.close();
                }
    return 0;
    }

    /**
     * Loads the workbook named by the one argument; ends with status 1 when a row is refused.
     */
    public static void main(String[] args) throws IOException, SQLException{
        // Only the -1 from guarda's rollback path changes the exit status, so reading errors still
        // end with status 0.
        if (new BrabeRen().iniciaProceso(args[0]) == -1) {
            System.exit(1);
        }
    }

}
