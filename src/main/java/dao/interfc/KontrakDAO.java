package dao.interfc;

import java.util.List;

public interface KontrakDAO {
    
    /**
     * Year and month go in as separate strings, not as a Date.
     */
    public List<?>findTgl(String kodecust, String thn, String bln);
    
}
