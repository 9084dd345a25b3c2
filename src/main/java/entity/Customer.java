/*
 * Plain data holder for a customer's code, name, bagian and the period of its last reading. Each
 * field is read and written through a getter and setter with no checks.
 */
package entity;

/**
 * thn holds the year and month of the customer's last reading as "yyMM", bln the month alone.
 */
public class Customer {
    private static final long serialVersionUID = 1L;
    private String kodecust;
    private String nama;
    private String bagian;
    /**
     * After a reading for year "26" and month "12" is input, the customer row holds thn "2612" and
     * bln "12", as InCvTest checks.
     */
    private String thn;
    private String bln;

    public String getKodecust() {
        return kodecust;
    }

    public void setKodecust(String kodecust) {
        this.kodecust = kodecust;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getBagian() {
        return bagian;
    }

    public void setBagian(String bagian) {
        this.bagian = bagian;
    }

    public String getThn() {
        return thn;
    }

    public void setThn(String thn) {
        this.thn = thn;
    }

    public String getBln() {
        return bln;
    }

    public void setBln(String bln) {
        this.bln = bln;
    }
}
