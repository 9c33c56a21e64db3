package Strips.bloques;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Una equivalencia agrupa simbolos en clases de equivalencia: cada clase
 * contiene simbolos transitivamente emparentados, y el primero de cada
 * clase actua como su representante.
 */

public class Equivalencia {
  // Lista de Listas
  // Cada Lista es un conjunto de simbolos equivalentes entre si,
  // sin solapamiento entre las listas
  private List equivalencias;

  // init
  public Equivalencia() {
    equivalencias=new ArrayList();
  }

  // Hace equivalentes, por parejas, los elementos de a y b en el mismo orden
  public void anyadir(List a,List b) {
    // Pairs are taken in step; extra elements of the longer list are ignored.
    Iterator itA=a.iterator(),itB=b.iterator();
    while ((itA.hasNext()) && (itB.hasNext())) {
      String parA=(String) itA.next(),parB=(String) itB.next();
      int listA=listaPertenencia(parA),listB=listaPertenencia(parB);
      // If neither symbol is known, a new class is formed. If one is known, the other joins its
      // class. If both are in different classes, A's class is appended to B's. If both are in the
      // same class, nothing happens.
      if ((listA==listB) && (listA==-1)) {
        List ne=new ArrayList();
        ne.add(parA);
        ne.add(parB);
        equivalencias.add(ne);
      } else if ((listA!=listB) && (listA==-1)) {
        List le=(List) equivalencias.get(listB);
        le.add(parA);
      } else if ((listA!=listB) && (listB==-1)) {
        List le=(List) equivalencias.get(listA);
        le.add(parB);
      } else if ((listA!=listB)) {
        List leB=(List) equivalencias.get(listB);
        // leB is already held, so the index shift caused by this removal does not matter. B's
        // first element stays the representative.
        List leA=(List) equivalencias.remove(listA);
        leB.addAll(leA);
      }
    }
  } // anyadir

  // Devuelve el representante de la clase de var, o var si no pertenece a ninguna
  public String representante(String var) {
    int listVar=listaPertenencia(var);
    if (listVar==-1) return var;
    List le=(List) equivalencias.get(listVar);
    // New members are always appended at the end, so a class's first element only changes when the
    // whole class merges into another.
    return (String) le.get(0);
  }

  // Devuelve el indice de la clase que contiene var, o -1 si no esta en ninguna
  private int listaPertenencia(String var) {
    int pos=-1,list=-1;
    Iterator it=equivalencias.iterator();
    while ((it.hasNext()) && (pos==-1)) {
      List le=(List) it.next();
      pos=le.indexOf(var);
      ++list;
    }
    if (pos!=-1) return list;
    return pos;
  }

  // Anyade a par cada simbolo y a inst, en la misma posicion, su representante
  public void prepararInstanciacion(List par,List inst) {
    Iterator it=equivalencias.iterator();
    while (it.hasNext()) {
      List le=(List) it.next();
      String r=(String) le.get(0);
      int n=le.size();
      par.addAll(le);
      List lr=Collections.nCopies(n,r);
      inst.addAll(lr);
    }
  }

  /**
   * Copies each class list so the clone can be merged without changing this one.
   */
  public Equivalencia deepClone() {
    Equivalencia eq=new Equivalencia();
    Iterator it=equivalencias.iterator();
    while (it.hasNext()) {
      List clase=(List) it.next();
      List nuevaClase=new ArrayList(clase);
      eq.equivalencias.add(nuevaClase);
    }
    return eq;
  }

  public String toString() {
    StringBuffer sb=new StringBuffer("\n");
    Iterator it=equivalencias.iterator();
    while (it.hasNext()) {
      List l=(List) it.next();
      sb.append(l + "\n");
    }
    return sb.toString();
  }

} // Equivalencia
