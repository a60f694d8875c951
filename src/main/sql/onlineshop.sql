-- Datenbank des OnlineShop fuer DBConnection.
-- Ausfuehren als Superuser: psql -h localhost -U postgres -f src/main/sql/onlineshop.sql
-- Kann mehrmals ausgefuehrt werden, vorhandene Daten bleiben.

-- Benutzer und Passwort wie in DBConnection
SELECT 'CREATE ROLE shopuser LOGIN PASSWORD ''PASSWORD_PLACEHOLDER'''
WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'shopuser')\gexec

SELECT 'CREATE DATABASE onlineshop OWNER shopuser'
WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'onlineshop')\gexec

\connect onlineshop
SET ROLE shopuser;

CREATE TABLE IF NOT EXISTS products (
    code INTEGER PRIMARY KEY,
    name VARCHAR(100),
    description VARCHAR(500),
    manufacturer VARCHAR(100),
    image VARCHAR(200),
    price DOUBLE PRECISION,
    availability INTEGER
);

CREATE TABLE IF NOT EXISTS customers (
    id SERIAL PRIMARY KEY,
    name VARCHAR(100),
    surname VARCHAR(100),
    address VARCHAR(200),
    email VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS orders (
    id SERIAL PRIMARY KEY,
    customer INTEGER,
    product_code INTEGER,
    quantity INTEGER,
    price DOUBLE PRECISION
);
