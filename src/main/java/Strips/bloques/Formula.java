package Strips.bloques;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Una formula logica es un conjunto de literales que se suponen unidos por
 * conjunciones, sin ninguna relacion de orden entre ellos.
 */
public class Formula extends HashSet {
  /**
   * Devuelve la lista ordenada de constantes distintas que hay en una formula.
   */
  public List extraerConstantes() {
    // The TreeSet sorts the parameters and drops duplicates across all literals.
    Set constantes=new TreeSet();
    Iterator it=iterator();
    while (it.hasNext()) {
      Literal lit=(Literal) it.next();
      constantes.addAll(lit.getParametros());
    }
    return new ArrayList(constantes);
  }

  /**
   * Devuelve un atomo por cada uno de los literales de
   * la formula
   */
  public List fragmenta() {
    List atomos=new ArrayList();
    Iterator it=iterator();
    while (it.hasNext()) {
      Literal lit=(Literal) it.next();
      Formula atomo=new Formula();
      // Each atom holds a clone, so changing an atom leaves this formula untouched.
      atomo.add(lit.deepClone());
      atomos.add(atomo); // esto lo hago para devolver objetos diferentes
    }
    return atomos;
  }

  /**
   * Sustituye en cada literal los parametros de la cabecera por los
   * valores de la instanciacion
   */
  public void instanciar(List parCabecera, List instanciacion) {
    // Changes the literals held by this formula in place, then stores them again under their new
    // hashes.
    Iterator it=iterator();
    while (it.hasNext()) {
      Literal l=(Literal) it.next();
      l.instanciar(parCabecera,instanciacion);
    }
    reindexar();
  } // instanciar

  /**
   * Literals are laid out one per line, so the width is that of the widest literal.
   */
  public int getAncho() {
    int ancho=0;
    Iterator it=iterator();
    while (it.hasNext()) {
      Literal l=(Literal) it.next();
      int la=l.getAncho();
      if (ancho< la) ancho=la;
    }
    return ancho; // no tengo en cuenta la suma de anchos porque los literales ahora se anyaden verticalmente
  }

  public Formula deepClone() {
    Formula f=new Formula();
    Iterator it=iterator();
    while (it.hasNext()) {
      Literal l=(Literal) it.next();
      Literal ldc=l.deepClone();
      f.add(ldc);
    }
    return f;
  }

  // Sustituye los parametros de cada literal por variables nuevas numeradas desde id
  public int generalizar(int id) {
    // id carries across literals so every parameter gets a distinct xN, and the next free number
    // is returned. Example: two literals with two and one parameters starting at 0 use x0..x2 and
    // return 3.
    Iterator it=iterator();
    while (it.hasNext()) {
      Literal lit=(Literal) it.next();
      id=lit.generalizar(id);
    }
    reindexar();
    return id;
  } // generalizar

  // Literals changed in place keep the bucket of their old hash, so they are added anew.
  private void reindexar() {
    List literales=new ArrayList(this);
    clear();
    addAll(literales);
  }

  // Por cada literal con el mismo nombre que unLit devuelve una pareja formada por
  // la lista de parametros del literal y la de unLit
  public List unificar(Literal unLit) {
    // Only names are compared. The parameter lists are copies that callers may change.
    List unificaciones=new ArrayList();
    Iterator it=iterator();
    while (it.hasNext()) {
      Literal lit=(Literal) it.next();
      if (lit.getNombre().equals(unLit.getNombre())) {
        List unificacion=new ArrayList(), p1=new ArrayList(lit.getParametros());
        unificacion.add(p1);
        List p2=new ArrayList(unLit.getParametros());
        unificacion.add(p2);

        unificaciones.add(unificacion);
      }
    }
    return unificaciones;
  }
} // Formula
