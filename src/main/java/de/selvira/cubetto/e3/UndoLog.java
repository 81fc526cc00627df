/*
 * Plain entity holding a numeric id and a SQL text, stored by UndoLogDao in table UNDO_LOG, with
 * no relations or session state.
 */
package de.selvira.cubetto.e3;

/**
 * Entity mapped to table UNDO_LOG.
 */
public class UndoLog {

    private Long id;
    private String sql;

    public UndoLog() {
    }

    public UndoLog(Long id) {
        this.id = id;
    }

    public UndoLog(Long id, String sql) {
        this.id = id;
        this.sql = sql;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

}
