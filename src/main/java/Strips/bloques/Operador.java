/*
 * Binds a schema to values for its header parameters: each getter deep-clones a part of the schema
 * and substitutes the values positionally, leaving the schema unchanged. Equality needs both the
 * schema and the values to match.
 */
package Strips.bloques;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Operador {
  private Esquema esquema;
  private List instanciacion;

  public Operador(Esquema e,List i) {
    esquema = e;
    // The copy gives each operator, deepClone results included, its own list, so instanciar on one
    // does not change another.
    instanciacion=new ArrayList(i);
  }

  public int hashCode() {
    return esquema.hashCode();
  }

  public boolean equals(Object o) {
    boolean iguales = false;
    if (o instanceof Operador) {
      Operador op = (Operador) o;
      iguales = esquema.equals(op.esquema);
      iguales = iguales && instanciacion.equals(op.instanciacion);
    }
    return iguales;
  }

  public Operador deepClone() {
    return new Operador(esquema, instanciacion);
  }

  public String toString() {
    return getCabecera().toString();
  }

  public int getAncho() {
    return getCabecera().getAncho();
  }

  public List getInstanciacion(){
    return instanciacion;
  }

  /**
   * Deletions go before additions, so a literal in both ends up present.
   */
  public void aplicarSobre(Formula estado) {
    Formula  add = getAdiciones();
    Formula del = getSupresiones();
    estado.removeAll(del);
    estado.addAll(add);
  }

  public Literal getCabecera() {
    Literal cab = esquema.getCabecera().deepClone();
    List parametros=esquema.getCabecera().getParametros();
    cab.instanciar(parametros,instanciacion);
    return cab;
  }

  public Formula getPrecondicion() {
    Formula pre=esquema.getPrecondicion().deepClone();
    List parametros=esquema.getCabecera().getParametros();
    pre.instanciar(parametros,instanciacion);
    return pre;
  }

  public Formula getAdiciones() {
    Formula add=esquema.getAdiciones().deepClone();
    List parametros=esquema.getCabecera().getParametros();
    add.instanciar(parametros,instanciacion);
    return add;
  }

  public Formula getSupresiones(){
    Formula del=esquema.getSupresiones().deepClone();
    List parametros=esquema.getCabecera().getParametros();
    del.instanciar(parametros,instanciacion);
    return del;
  }

  /**
   * Three values with id 4 become x4, x5, x6 and 7 is returned; the new list leaves earlier
   * getInstanciacion results holding the old values.
   */
  public int generalizar(int id) {
    List parsGen = new ArrayList();
    for (int i = 0; i < instanciacion.size(); i++) {
      parsGen.add("x"+id++);
    }
    instanciacion = parsGen;
    return id;
  }

  /**
   * Walks both lists up to the shorter one; each pair rewrites only the first matching position,
   * and later pairs see earlier rewrites.
   */
  public void instanciar(List parCabecera, List parInst) {
    Iterator it1 = parCabecera.iterator();
    Iterator it2 = parInst.iterator();

    while (it1.hasNext() && it2.hasNext()) {
      String par=(String)it1.next();
      String ins=(String)it2.next();
      int pos=instanciacion.indexOf(par);
      if (pos!=-1){
        instanciacion.set(pos,ins);
      }
    }
  }
}
