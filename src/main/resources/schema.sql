-- The database and the two tables that BrabeRen fills; h_actividad_jira holds the rows whose
-- c_status is empty. The columns follow the order of the INSERT in BrabeRen.leerArchivoExcel.
CREATE DATABASE IF NOT EXISTS braberen;
USE braberen;

CREATE TABLE IF NOT EXISTS actividad_jira (
    c_status TEXT,
    paso TEXT,
    key_ TEXT,
    issue_type TEXT,
    status TEXT,
    priority TEXT,
    summary TEXT,
    description TEXT,
    reporter TEXT,
    assignee TEXT,
    fecha_del_dia DATETIME NULL,
    fecha_creacion_created DATETIME NULL,
    fecha_inicio DATETIME NULL,
    dias_transcurridos_al_dia TEXT,
    fecha_prometida__vs_ns DATETIME NULL,
    fecha_prometida__due_date DATETIME NULL,
    dias_ret_vs_f_prom_ns DECIMAL(12,2),
    dias_ret_vs_f_prom_due_date DECIMAL(12,2),
    dias_brecha DECIMAL(12,2),
    fecha_cierre_resolved DATETIME NULL,
    cumplio_ns SMALLINT,
    cumplio_fp SMALLINT,
    dias_efectivos DECIMAL(12,2),
    labels TEXT,
    nivel_servicio DECIMAL(12,2),
    fecha_reincidencia_1 DATETIME NULL,
    fecha_reincidencia_2 DATETIME NULL,
    fecha_reincidencia_3 DATETIME NULL,
    fecha_reincidencia_4 DATETIME NULL,
    sow3 DECIMAL(12,2),
    fecha_autorizacion DATETIME NULL,
    dias_autorizacion DECIMAL(12,2),
    raiz_wa TEXT
);

CREATE TABLE IF NOT EXISTS h_actividad_jira LIKE actividad_jira;
