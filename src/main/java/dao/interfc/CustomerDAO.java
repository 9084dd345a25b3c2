/*
 * Looks up customers by kodecust and saves changes to one Customer.
 */
package dao.interfc;

import entity.Customer;

import java.util.List;

public interface CustomerDAO {

    public List<?> findKodecust(String kodecust);

    public void update(Customer customer);
}
