/*
 * Holds one node of a best-first goal-stack planning search: the world state, a stack of pending
 * goals and operators whose top is the last element, the goals marked while a chosen operator is
 * pending, and the parent link. generarHijos builds successors from the top of the stack.
 * esFactible prunes a child whose new top goal is already marked. The difficulty computed at
 * construction orders nodes through compareTo. The plan and the printed trace are rebuilt by
 * walking parent links back to the root, and the static schema list must be set before any
 * expansion.
 */
package Strips.bloques;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Nodo implements Comparable {
  /**
   * Shared counter, so ids rise in creation order and a later node always has a larger id.
   */
  private static int numero = 0;
  private int id;
  private Formula estado;
  private LinkedList pilaObjetivos;
  private LinkedList marcados;
  private Nodo padre;
  private int dificultad;
  private static List esquemas;

  /**
   * When b is false the difficulty is copied from n, so n must then be non-null; the root passes
   * true with a null parent. The formula and lists are kept by reference.
   */
  public Nodo(Formula fe,LinkedList p, Nodo n, LinkedList m,boolean b) {
    id = numero++;
    estado = fe;
    pilaObjetivos = p;
    marcados=m;
    padre = n;
    if (b) {
      dificultad=dificultad();
    }
    else {
      dificultad=n.dificultad;
    }
  }

  public void setEsquemas(List l) {
    esquemas = l;
  }

  /**
   * Hashes only the goal stack, while equals also compares the state, so equal nodes get equal
   * hashes as HashSet needs; the marked list takes part in neither.
   */
  public int hashCode() {
    return pilaObjetivos.hashCode();
  }

  public boolean equals(Object o) {
    if (o instanceof Nodo) {
      Nodo n = (Nodo) o;
      if (pilaObjetivos.size() != n.pilaObjetivos.size()) {
        return false;
      }
      if (estado.size() != n.estado.size()) {
        return false;
      }
      if (pilaObjetivos.equals(n.pilaObjetivos)) {
        return estado.equals(n.estado);
      }
      else {
        return false;
      }
    }
    return false;
  }

  /**
   * Ascending difficulty puts the node with the fewest pending literals at TreeSet.first();
   * distinct ids break every tie, so 0 comes only from equal nodes.
   */
  public int compareTo(Object o) {
    int dif;
    if (equals(o)){
      dif=0;
    }
    else {
      Nodo n=(Nodo) o;
      dif = dificultad-n.dificultad;
      // Ante igual dificultad, va primero el nodo creado mas tarde
      if (dif==0) {
        dif=n.id-id;
      }
    }
    return dif;
  }

  /**
   * Checks only the top of the stack: if it is a goal, any of its atoms found in the marked list
   * makes the node infeasible, cutting branches that would chase a goal already being achieved
   * lower in the stack. An empty stack or an operator on top passes.
   */
  public boolean esFactible() {
    boolean factible = true;
    if (pilaObjetivos.size() != 0) {
      Object o=pilaObjetivos.getLast();
      if (o instanceof Formula) {
        Formula objetivo = (Formula) o;
        List atomos = objetivo.fragmenta();
        Iterator it = atomos.iterator();
        while (it.hasNext() && factible) {
          Formula atomo = (Formula) it.next();
          factible = !marcados.contains(atomo);
        }
      }
    }
    return factible;
  }

  /**
   * Merges the literals of every goal formula on the stack, skipping operators, then removes the
   * marked entries and what the state already holds; the count left is the difficulty. Goals {a,b}
   * and {c} with state {a} leave {b,c}, giving 2.
   */
  private int dificultad() {
    Formula objetivos = new Formula();
    for (Iterator it=pilaObjetivos.iterator();it.hasNext();){
      Object o=it.next();
      if (o instanceof Formula) {
        Formula objetivo=(Formula)o;
        objetivos.addAll(objetivo);
      }
    }
    objetivos.removeAll(marcados);
    objetivos.removeAll(estado);
    return objetivos.size();
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Identificador: " + id + "\n");
    if (padre != null) {
      sb.append("Padre: " + padre.id + "\n");
    }
    else {
      sb.append("Padre: null\n");
    }
    sb.append("Solucion en curso: " + getSolucionEnCurso() + "\n");
    sb.append("Estado: " + estado + "\n");
    sb.append("Marcados: " + marcados + "\n");
    sb.append("Pila de objetivos:\n\n");
    List copiaPila = new ArrayList(pilaObjetivos);
    Collections.reverse(copiaPila);
    Iterator it = copiaPila.iterator();
    while (it.hasNext()) {
      sb.append(it.next().toString() + "\n");
    }
    return sb.toString();
  }

  public boolean esSolucion() {
    return pilaObjetivos.isEmpty();
  }

  /**
   * Recursion reaches the root first and each level prepends its parent's list, so operators
   * appear in the order they reached the top; this node's top operator is included though not yet
   * applied.
   */
  public List getSolucionEnCurso() {
    List solucion = new ArrayList();
    if (pilaObjetivos.size() != 0) {
      Object elemento = pilaObjetivos.getLast();
      if (elemento instanceof Operador) {
        Operador op = (Operador) elemento;
        solucion.add(op.deepClone());
      }
    }
    if (padre != null) {
      solucion.addAll(0, padre.getSolucionEnCurso());
    }
    return solucion;
  }

  /**
   * The parent's text comes first, so the trace runs root to leaf, with the heading written only
   * at the root.
   */
  public String generarTraza(){
    StringBuffer sb=new StringBuffer();
    if (padre!=null) {
      sb.append(padre.generarTraza());
    }
    else {
      sb.append("TRAZA DE LA SOLUCION\n");
      sb.append("********************\n\n");
    }
    sb.append(toString()+"\n");
    if (pilaObjetivos.size() != 0) {
      Object elemento = pilaObjetivos.getLast();
      if (elemento instanceof Operador) {
        sb.append("La cima de la pila es un operador\n");
        sb.append("Aplicamos el operador al estado actual\n");
        sb.append("Anyadimos el operador a la solucion en curso\n");
        sb.append("Desapilamos el operador\n\n");
      }
      else {
        sb.append("La cima de la pila es un objetivo\n");
        Formula objetivo = (Formula) elemento;
        if (estado.containsAll(objetivo)) {
          sb.append("Se satisface en el estado actual\n");
          sb.append("Desapilamos el objetivo\n\n");
        }
        else {
          sb.append("No se satisface en el estado actual\n");
          if (objetivo.size() != 1) {
            sb.append("El objetivo es compuesto\n");
            sb.append(
                "Fragmentamos el objetivo compuesto en objetivos simples\n");
            sb.append(
                    "Eliminamos los objetivos simples que ya se cumplen\n");
            sb.append(
                "Escogemos uno de los objetivos simples (punto de decision)\n");
            sb.append("Apilamos el objetivo simple\n\n");
          }
          else {
            sb.append("El objetivo es simple\n");
            sb.append(
                "Buscamos operadores que contengan el objetivo en su lista de adiciones\n");
            sb.append(
                "Escogemos uno de esos operadores (punto de decision)\n");
            sb.append("Desapilamos el objetivo simple\n");
            sb.append("Apilamos el operador escogido\n");
            sb.append("Apilamos la precondicion del operador\n\n");
          }
        }
      }
    }
    else {
      sb.append("La pila de objetivos esta vacia\n");
      sb.append("Solucion encontrada\n\n");
    }
    return sb.toString();
  }

  /**
   * The stack must be non-empty, since getLast throws on an empty LinkedList; the planner calls
   * this only when esSolucion is false.
   */
  public List generarHijos() {
    List hijos = new ArrayList();
    Object elemento = pilaObjetivos.getLast();
    if (elemento instanceof Operador) {
      Operador op = (Operador) elemento;
      Nodo hijo = generarHijoOperador(op);
      hijos.add(hijo);
    }
    else {
      Formula objetivo = (Formula) elemento;
      if (estado.containsAll(objetivo)) {
        Nodo hijo = generarHijoSencillo();
        hijos.add(hijo);
      }
      else {
        if (objetivo.size() != 1) {
          hijos = generarHijosObjCompuesto(objetivo);
        }
        else {
          hijos = generarHijosObjSimple(objetivo);
        }
      }
    }
    return hijos;
  }

  /**
   * Works on a deep clone of the state and copies of both lists, leaving the parent intact.
   * Dropping the last mark undoes the one added when this operator was chosen; marks and operators
   * are pushed and popped together in LIFO order.
   */
  private Nodo generarHijoOperador(Operador op) {
    Formula estado2 = estado.deepClone();
    LinkedList pila2 = new LinkedList(pilaObjetivos);
    LinkedList marcados2=new LinkedList(marcados);
    op.aplicarSobre(estado2);
    pila2.removeLast();
    marcados2.removeLast();
    Nodo hijo = new Nodo(estado2, pila2, this,marcados2,true);
    return hijo;
  }

  /**
   * Shares state and marks with the parent, since every child that changes them copies first.
   * Difficulty is copied because all literals of the popped goal are in the state and were never
   * counted.
   */
  private Nodo generarHijoSencillo() {
    LinkedList pila2 = new LinkedList(pilaObjetivos);
    pila2.removeLast();
    Nodo hijo = new Nodo(estado, pila2, this,marcados,false);
    return hijo;
  }

  /**
   * Atoms already true are removed first, so only unmet atoms become branches; the compound goal
   * stays beneath and is checked again later.
   */
  private List generarHijosObjCompuesto(Formula objetivo) {
    List hijos = new ArrayList();
    Formula obj = objetivo.deepClone();
    obj.removeAll(estado);
    List atomos = obj.fragmenta();
    for (Iterator it = atomos.iterator(); it.hasNext(); ) {
      LinkedList pila2 = new LinkedList(pilaObjetivos);
      pila2.add(it.next());
      Nodo hijo = new Nodo(estado, pila2, this,marcados,false);
      hijos.add(hijo);
    }
    return hijos;
  }

  /**
   * The simple goal is replaced by the operator and then its precondition, so the precondition is
   * solved first and the operator is applied when it surfaces. The replaced goal stays marked
   * until then.
   */
  private List generarHijosObjSimple(Formula objetivo) {
    List hijos = new ArrayList();
    List opRel = operadoresRelevantes(objetivo);
    for (Iterator it = opRel.iterator(); it.hasNext(); ) {
      Operador op = (Operador) it.next();
      LinkedList pila2 = new LinkedList(pilaObjetivos);
      LinkedList marcados2=new LinkedList(marcados);
      Object o=pila2.removeLast();
      pila2.addLast(op);
      pila2.addLast(op.getPrecondicion());
      marcados2.addLast(o);
      Nodo hijo = new Nodo(estado, pila2, this,marcados2,true);
      hijos.add(hijo);
    }
    return hijos;
  }

  private List operadoresRelevantes(Formula objetivo) {
    List ops = new ArrayList();
    for (Iterator it = esquemas.iterator(); it.hasNext(); ) {
      Esquema esq = (Esquema) it.next();
      List opsEsq = esq.operadoresRelevantes(objetivo);
      ops.addAll(opsEsq);
    }
    return ops;
  }

}
