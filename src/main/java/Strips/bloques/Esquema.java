package Strips.bloques;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Un esquema de acción define una acción en términos de una cabecera con parámetros 
 * (variables) y unas especificaciones en forma de reglas lógicas
 */
public class Esquema {

  private Literal cabecera;
  private Formula precondicion, supresiones, adiciones;
  private Hashtable operadoresRelevantes;

  // post. cabecera = cab & precondicion = pre & supresiones = del & adiciones = add
  public Esquema(Literal cab, Formula pre, Formula del,
                 Formula add) {
    // Keeps its own copies, so later changes to the caller's literals or formulas do not reach the
    // schema.
    cabecera = cab.deepClone();
    precondicion = pre.deepClone();
    supresiones = del.deepClone();
    adiciones = add.deepClone();
  }

  public Literal getCabecera() {
    return cabecera;
  }

  public Formula getPrecondicion() {
    return precondicion;
  }

  public Formula getSupresiones() {
    return supresiones;
  }

  public Formula getAdiciones() {
    return adiciones;
  }


  /**
   * Must run before operadoresRelevantes, which reads the table built here. Each key is a
   * one-literal formula from the additions, and it maps to the operators that add it.
   */
  public void preparaEsquema(List constantes) {
	  
	  // obtener el número de parámetros que tiene la cabecera de la acción
	  operadoresRelevantes = new Hashtable();
	  int n=cabecera.getParametros().size();
	  // instanciar todas las combinaciones de las constantes que se apareen con la cabecera de la acción
	  List combinaciones=Utilidades.combinaciones(constantes,n);
	  // generar todas las acciones concretas a partir de los esquemas de acción
	  // obtenidos a partir de las combinaciones de variables.
	  // Para cada acción, indexar por sus adiciones, con objeto de poder localizar
	  // rápidamente qué acciones añaden cada literal a la formula objetivo
	  Iterator it=combinaciones.iterator();
	  while (it.hasNext()) {
		  List instanciacion=(List) it.next();
		  // Instantiations that repeat a constant are skipped, so one constant never fills two
		  // parameters.
		  if (!Utilidades.tieneRepetidos(instanciacion)) {
			  Operador op = new Operador(this, instanciacion);
			  // indexar por cada uno de los átomos de la formula de adiciones
			  Formula adi=op.getAdiciones();
			  List atomos=adi.fragmenta();
			  Iterator it2 = atomos.iterator();
			  while (it2.hasNext()) {
				  Formula atomo=(Formula) it2.next();
				  // Formula keys compare by contents, so an equal one-literal formula built
				  // elsewhere finds the same list.
				  if (operadoresRelevantes.containsKey(atomo)) {
					  List opRels=(List) operadoresRelevantes.get(atomo);
					  opRels.add(op);
				  } else {
					  List opRels=new ArrayList();
					  operadoresRelevantes.put(atomo, opRels);
					  opRels.add(op);
				  } // if
			  } // while
		  } // if
	  } // while

  } // preparaEsquema

  /**
   * Schemas are identified by their header alone, matching equals.
   */
  public int hashCode() {
    return cabecera.hashCode();
  }

  public boolean equals(Object o) {
    boolean iguales = false;
    if (o instanceof Esquema) {
      Esquema e = (Esquema) o;
      iguales = cabecera.equals(e.cabecera);
    }
    return iguales;
  }

  /**
   * objetivo must be a one-literal formula like those from fragmenta. Each call returns a new
   * list, which is empty when no operator adds it.
   */
  public List operadoresRelevantes(Formula objetivo) {
	    List opRels=(List) operadoresRelevantes.get(objetivo);
	    if (opRels==null) return new ArrayList();
	    return new ArrayList(opRels); // copia para no exponer la lista interna
  } // operadoresRelevantes
 
  public String toString() {
    StringBuffer sb = new StringBuffer(cabecera.toString() + ":\n");
    sb.append("/*Precondicion*/ " + precondicion.toString() + "\n");
    sb.append("/*Supresiones*/ " + supresiones.toString() + "\n");
    sb.append("/*Adiciones*/ " + adiciones.toString() + "\n");
    return sb.toString();
  }

} // Esquema
