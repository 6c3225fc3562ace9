package io.realm;

public interface d_2 {

    void b(String value);

    void c(int type);

    String k();

    int l();

}
