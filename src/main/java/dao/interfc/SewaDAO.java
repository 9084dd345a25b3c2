/*
 * Declares a single three-string search whose result list is untyped.
 */
package dao.interfc;

import java.util.List;

public interface SewaDAO {

    public List<?> findCari(String not, String kategori, String searchCriteria);

}
