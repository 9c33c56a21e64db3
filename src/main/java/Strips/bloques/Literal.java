package Strips.bloques;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Un literal es una afirmacion simple formada por un nombre de predicado
 * y una lista de parametros.
 *
 * Los parametros no pueden ser eliminados individualmente, pero si pueden
 * ser reemplazados por valores
 */
public class Literal implements Comparable {
  private String nombre;
  private List parametros;
  private int codigoHash;

  // post. nombre = n & parametros = par
  public Literal(String n, List p) {
    // Copies the list, so later changes to p do not affect this literal.
    nombre=new String(n);
    parametros=new ArrayList(p);
    // The hash is cached. Any change to nombre or parametros must recompute it, as instanciar and
    // generalizar do.
    codigoHash=calcularCodigoHash();
  }

  // inv. codigoHash==calcularCodigoHash()
  private int calcularCodigoHash() {
    // Name and parameters are concatenated without separators. Example: sobre(A,B) hashes
    // "sobreAB".
    StringBuffer sb=new StringBuffer(nombre);
    Iterator it=parametros.iterator();
    while (it.hasNext()) sb.append(it.next());
    return sb.toString().hashCode();
  }

  public String getNombre() {
    return nombre;
  }

  public List getParametros() {
    return parametros;
  }

  public Literal deepClone() {
    return new Literal(nombre,parametros);
  }

  public void instanciar(List parCabecera,List instanciacion) {
    // si el literal no tiene parametros no se instancia
    Iterator it1=parCabecera.iterator();
    Iterator it2=instanciacion.iterator();
    while ((it1.hasNext()) && (it2.hasNext())) {
      String par=(String) it1.next();
      String ins=(String) it2.next();
      // Only the first occurrence is replaced. Pairs apply in order, so with [x,y] to [y,B], p(x)
      // becomes p(y) and then p(B).
      int pos=parametros.indexOf(par);
      if (pos!=-1) parametros.set(pos,ins);
    }
    codigoHash=calcularCodigoHash();
  }

  public boolean equals(Object o) {
      if (o == this) {
          return true;
      }
    boolean iguales = false;
    if (o instanceof Literal) {
      Literal l = (Literal) o;
      // los nombres deben tener el mismo tamaño, los parametros tambien
      if (nombre.length() == l.nombre.length() && parametros.size() ==
          l.parametros.size()) {
        // The hash only rules out; sobre(AB,C) and sobre(A,BC) share it, so the contents decide.
        iguales = codigoHash == l.codigoHash && nombre.equals(l.nombre) && parametros.equals(l.parametros);
      }

    }
    return iguales;
  }

  // El codigo hash se calcula a partir del nombre y los parametros
  public int hashCode() {
    return codigoHash;
  }

  // Devuelve el hashCode de identidad del objeto
  public int superHashCode() {
    return super.hashCode();
  }

  public int compareTo(Object o) {
    Literal l = (Literal)o;
    if (equals(l)) {
      return 0;
    }
    else {
      // Literals that are not equal are ordered by identity hash.
      return superHashCode()-l.superHashCode();
    }
  }

  public int getAncho() {
    // si tiene parametros el ancho es P+N-1+2
    int ancho=nombre.length();
    int n=parametros.size();
    for (int i=0; i< n; i++) {
      String parametro=(String) parametros.get(i);
      ancho+=parametro.length();
    }
    if (n!=0) {
      ancho+=n-1;
    }
    ancho+=2; // para los dos parentesis
    return ancho;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(nombre + '(');
    for (int i = 0; i < parametros.size(); i++) {
      sb.append(parametros.get(i));
      if ( (i + 1) < parametros.size()) {
        sb.append(',');
      }
    }
    sb.append(')');
    return sb.toString();
  }

  public int generalizar(int id) {
    // cada parametro se sustituye por una variable nueva xN
    List parsGen = new ArrayList();
    for (int i=0; i< parametros.size(); i++) {
      // Variables are named x0, x1, and so on, starting at id.
      parsGen.add( "x"+(id++) );
    }
    parametros = parsGen;
    codigoHash=calcularCodigoHash();
    return id;
  }

} // Literal
