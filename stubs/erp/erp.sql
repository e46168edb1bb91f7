-- Stand-in for the shop's SQL Server ERP database: only the tables and columns that the app's SQL
-- uses, and seed rows for every branch of its screens. Loaded into H2 by stubs/start.sh.
DROP ALL OBJECTS;
SET IGNORECASE TRUE;

CREATE TABLE Tessera (codice VARCHAR(13) PRIMARY KEY, idCliente INT);
CREATE TABLE GiftCard (id INT PRIMARY KEY, saldo DECIMAL(12, 4));
CREATE TABLE mcListeNascita (id INT PRIMARY KEY, titolo VARCHAR(20), dataChiusura DATE, idTessera VARCHAR(13),
    idGiftCard INT, store VARCHAR(30) DEFAULT '' NOT NULL, active INT, nomeReg VARCHAR(50), cognomeReg VARCHAR(50),
    nomeCoReg VARCHAR(50), cognomeCoReg VARCHAR(50), note VARCHAR(200), totaleAcquisti DECIMAL(10, 2));
CREATE TABLE mcRigaListaNascita (id INT PRIMARY KEY, idLista INT, codArt VARCHAR(30), quantita INT,
    acquistatiDaRit INT, acquistatiRit INT, quotaVersata INT, noteStore VARCHAR(200),
    noteParenti VARCHAR(500) DEFAULT '' NOT NULL, active INT, price DECIMAL(10, 2));
CREATE TABLE Articolo (id INT PRIMARY KEY, nome VARCHAR(30), descrizione VARCHAR(100));
CREATE TABLE Articoloxlistino (idArticolo INT, idListino INT, prezzo DECIMAL(10, 2));
CREATE TABLE DocumentoCommerciale (id INT PRIMARY KEY, idCliente INT, identificatore VARCHAR(20), numero INT,
    serie VARCHAR(5), stato VARCHAR(2), totaleDocumento DECIMAL(12, 4), descrizionePorto VARCHAR(30) DEFAULT '' NOT NULL);
CREATE TABLE RigaDocumentoCommerciale (id INT PRIMARY KEY, idMaster INT, idArticolo INT, codiceArticolo VARCHAR(30),
    quantita DECIMAL(10, 2), totaleDiRiga DECIMAL(12, 4), stato VARCHAR(2));

-- Cards: ...019 has lists and orders, ...026 another customer's, ...033 free for a new account.
INSERT INTO Tessera VALUES ('8000000000019', 1), ('8000000000026', 2), ('8000000000033', 3);

INSERT INTO GiftCard VALUES (1, 50), (2, 0), (3, 15), (4, 10), (5, 0);
INSERT INTO mcListeNascita VALUES
    (1, '101', DATE '2027-03-31', '8000000000019', 1, 'SASSARI', 0, 'Mario', 'Rossi', 'Anna', 'Rossi', '', 120.50),
    (2, '102', DATE '2027-06-30', '8000000000019', 2, '', 0, 'Mario', 'Rossi', '', '', '', 0),
    (3, '103', DATE '2026-01-31', '8000000000019', 3, 'NUORO', 1, 'Mario', 'Rossi', '', '', '', 80),
    (4, '201', DATE '2027-05-15', '8000000000026', 4, 'OLBIA', 0, 'Giulia', 'Bianchi', '', '', '', 35),
    (5, '202', DATE '2026-02-28', '8000000000026', 5, 'OLBIA', 1, 'Giulia', 'Bianchi', '', '', '', 0);

INSERT INTO Articolo VALUES (1, 'PASS01', 'Passeggino trio'), (2, 'CULLA01', 'Culla in legno ***NON USARE***'),
    (3, 'BIB01', 'Set biberon ***N.OR.***'), (4, 'GIFT CARD', 'Gift card'), (5, 'BODY01', 'Body in cotone'),
    (6, '.SPED', 'Spese di spedizione'), (7, ',SCONTO', 'Sconto');
-- Price lists: 1 is the default, 9 Sassari, 5 Olbia. A gift card has none: its rows carry their own price.
INSERT INTO Articoloxlistino VALUES (1, 1, 499.00), (1, 9, 489.00), (2, 1, 199.00), (2, 9, 195.00), (3, 1, 25.50),
    (3, 9, 24.90), (5, 1, 9.90), (5, 9, 9.50), (5, 5, 9.70);

INSERT INTO mcRigaListaNascita VALUES
    (1, 1, 'PASS01', 1, 0, 0, 0, '', '', 0, 0),
    (2, 1, 'CULLA01', 1, 0, 1, 0, '', 'Auguri dai nonni - Con affetto, zia Pia - ', 0, 0),
    (3, 1, 'BIB01', 0, 0, 2, 0, '', '', 0, 0),
    (4, 1, 'GIFT CARD', 3, 0, 0, 0, '', 'Da Anna', 0, 50.00),
    (5, 1, 'GIFT CARD', 0, 1, 1, 0, '', '', 0, 20.00),
    (6, 1, 'BODY01', 2, 0, 0, 0, '', '', 1, 0),
    (7, 2, 'BODY01', 2, 0, 0, 0, '', '', 0, 0),
    (8, 4, 'BODY01', 1, 0, 0, 0, '', '', 0, 0);

-- Online orders ("ox") in states 0 to 3, booked for pickup and not; "fx" is not an online order.
INSERT INTO DocumentoCommerciale VALUES
    (1, 1, 'ox-1001', 1001, '9', '0', 129.90, ''),
    (2, 1, 'ox-1002', 1002, '9', '1', 49.20, ''),
    (3, 1, 'ox-1003', 1003, '3', '1', 25.00, '20/12/26'),
    (4, 1, 'ox-1004', 1004, '4', '2', 10.00, ''),
    (5, 1, 'ox-1005', 1005, '5', '3', 45.00, '01/12/26'),
    (6, 1, 'ox-1006', 1006, '33', '1', 19.80, ''),
    (7, 1, 'fx-2001', 2001, '9', '1', 99.00, ''),
    (8, 2, 'ox-3001', 3001, '4', '1', 9.70, '');
INSERT INTO RigaDocumentoCommerciale VALUES
    (1, 2, 5, 'BODY01', 2, 19.80, '0'),
    (2, 2, 3, 'BIB01', 1, 25.50, '2'),
    (3, 2, 6, '.SPED', 1, 5.90, '0'),
    (4, 2, 7, ',SCONTO', 1, -2.00, '0'),
    (5, 2, 1, 'PASS01', 1, 499.00, '1'),
    (6, 6, 5, 'BODY01', 2, 19.80, '0'),
    (7, 1, 1, 'PASS01', 1, 129.90, '0');
