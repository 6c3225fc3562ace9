package io.realm;

public interface x {

    void a(Integer value);

    void b(Integer value);

    void c(Integer value);

    void d(Integer value);

    Integer f();

    Integer g();

    Integer h();

    Integer i();

}
