package dao.interfc;

import java.util.List;

public interface KontrakDAO {
    
    /**
     * The period's first and last month go in as yyMM strings, not as Dates.
     */
    public List<?>findTgl(String nokontrak, String awal, String akhir);
    
}
