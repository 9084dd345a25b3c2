CREATE TABLE customer (
    kodecust VARCHAR(20) NOT NULL PRIMARY KEY,
    nama VARCHAR(100),
    bagian VARCHAR(100),
    thn CHAR(4),
    bln CHAR(2),
    tglputus DATE
);

CREATE TABLE sewa (
    idsewa INT AUTO_INCREMENT PRIMARY KEY,
    kodecust VARCHAR(20),
    tipe VARCHAR(20),
    serie VARCHAR(30),
    sts CHAR(1),
    tglpasang DATE,
    ketpasang VARCHAR(100),
    tgltarik DATE,
    kettarik VARCHAR(100),
    hargasewa DOUBLE
);

CREATE TABLE kontrak (
    idkontrak INT AUTO_INCREMENT PRIMARY KEY,
    kodecust VARCHAR(20),
    kontrak1 VARCHAR(50),
    kontrak2 VARCHAR(50),
    tglkontrak DATE
);

CREATE TABLE copyvolume (
    id INT AUTO_INCREMENT PRIMARY KEY,
    kodecust VARCHAR(20),
    serie VARCHAR(30),
    thn CHAR(2),
    bln CHAR(2),
    kwitansi VARCHAR(50),
    tglmasuk DATE,
    tglkwit DATE,
    cvbaru DOUBLE,
    cvcolor DOUBLE,
    per DOUBLE,
    ket VARCHAR(255),
    tipe VARCHAR(20),
    nama VARCHAR(100)
);
