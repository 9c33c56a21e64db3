package Strips.strips;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Identifica clases de equivalencia entre variables.
 */
/*
 * Permite instalar clases de equivalencia y realizar
 * agrupaciones indefinidas de las mismas. Una clase de
 * equivalencia es representada como una lista de cadenas,
 * y proporciona una de las cadenas, la primera, como
 * representante.
 */
public class Equivalencia {

	/**
	 * Each name belongs to at most one class, and the first element of each class is its
	 * representative.
	 */
	private List equivalencias; // lista de clases de equivalencia,
	// cada una de ellas una lista de parámetros cuyo
	// primer elemento es el representante

	/**
	* Construye un objeto de clase Equivalencia vacio.
	* Las operaciones sobre el mismo son la adición
	* de clases y generación de representantes.
	 *
	*/
	public Equivalencia() {
		equivalencias = new ArrayList();
	}

	/**
	* A través de la lista de parámetros recibidos identifica
	* clases de equivalencia que son añadidas al objeto.
	* La equivalencia de parámetros se realiza término a término
	* y se expande a cualquier número de clases de equivalencia.
	 *
	 * @param parametrosA una lista de parámetros (literal).
	 * @param parametrosB una lista de parámetros (literal)
	 * equivalente (en el sentido de clases de equivalencia)
	 * a parametrosA.
	*/
	public void anyadir(List parametrosA, List parametrosB) {
		// Names are paired by position, and extra names in the longer list are ignored. (x,y) with
		// (a,b) joins x with a and y with b.
		Iterator itA = parametrosA.iterator();
		Iterator itB = parametrosB.iterator();
		while(itA.hasNext() && itB.hasNext()) {
			String parA = (String)itA.next();
			String parB = (String)itB.next();
			// buscar los parametros en alguna de las
			// listas de equivalencia.
			int listA = listaPertenencia(parA);
			int listB = listaPertenencia(parB);
			if(listA == listB &&
					listA == -1) {
				// crear nueva lista y añadir A y B
				List ne = new ArrayList();
				ne.add(parA);
				ne.add(parB);
				// añadir la nueva lista
				equivalencias.add(ne);
			} else if(listA != listB &&
					listA == -1) {
				// añadir A como equivalente de B
				// en la lista de B
				List le = (List)equivalencias.get(listB);
				// Appending at the end keeps B's representative first.
				le.add(parA);
			} else if(listA != listB &&
					listB == -1) {
				// añadir B como equivalente de A
				// en la lista de A
				List le = (List)equivalencias.get(listA);
				le.add(parB);
			} else if(listA == listB) {
				// estan en la misma lista por lo que no
				// es necesario hacer nada
			} else {
				// estan en listas diferentes, por lo que
				// hay que fusionar las listas de equivalencia
				List leB = (List)equivalencias.get(listB);
				// leB is fetched before A's class is removed. Removing first would shift later
				// indices, and listB could then point at the wrong class. The merged class keeps
				// B's representative.
				List leA = (List)equivalencias.remove(listA);
				leB.addAll(leA);
			}
		}
	}

	/**
	* Devuelve el representante de la clase de equivalencia
	* a la que pertenece un parámetro.
	 *
	 * @param var nombre del parámetro.
	 * @return el representante de la clase de equivalencia.
	 * Si la variable no pertenece a ninguna clase de equivalencia
	 * entonces se devuelve el nombre de la variable.
	*/
	public String representante(String var) {
		int listVar = listaPertenencia(var);
		if(listVar == -1) {
			return var;
		} else {
			List le = (List)equivalencias.get(listVar);
			return (String)le.get(0);
		}
	}

	/**
	* Identifica la lista de equivalencias a la que pertenece
	* la variable.
	 *
	 * @param var nombre del parámetro.
	 * @return la posición de la lista a la que está asociado
	 * el parámetro recibido; si el parámetro no tiene equivalencia
	 * -1 será la salida de este método.
	*/
	private int listaPertenencia(String var) {
		// list starts at -1 and advances once per class inspected, so when a hit stops the loop it
		// equals that class's index.
		int pos = -1;
		int list = -1;
		for(Iterator it = equivalencias.iterator();
			it.hasNext() && pos == -1; ) {
			List le = (List)it.next();
			pos = le.indexOf(var);
			list++;
		}
		if(pos != -1) {
			return list;
		}
		return pos;
	}

	/**
	* Realiza la preparación de las asociaciones de parámetros
	* y constantes para la instanciación de las mismas sobre
	* una fórmula. La instanciación fuerza a que todos los
	* parámetros de una misma clase de equivalencia sean sustituidos
	* por el parámetro representante de la clase.
	 *
	 * @param par la lista de parámetros a sustituir. Los parámetros
	 * son añadidos a la misma, cualquiera que sea su posición de entrada.
	 * @param inst la lista de valores a asignar, es importante
	 * que, pues, coincida con respecto de la lista par.
	*/
	public void prepararInstanciacion(List par, List inst) {
		// par receives every member of every class, and inst receives the representative the same
		// number of times, so both stay aligned by index. Class [x,y,z] adds x,y,z to par and
		// x,x,x to inst.
		for(Iterator it = equivalencias.iterator();
			it.hasNext(); ) {
			List le = (List)it.next();
			String r = (String)le.get(0);
			int n = le.size();
			// añadir los parámetros de la clase y el representante r, n veces
			par.addAll(le);
			List lr = Collections.nCopies(n, r);
			inst.addAll(lr);
		}
	}

	/**
	* Realiza una copia en profundidad del objeto Equivalencia recibido.
	 *
	 * @return nueva Equivalencia con los mismos datos que el recibido.
	*/
	public Equivalencia deepClone() {
		Equivalencia eq = new Equivalencia();
		for(Iterator it = equivalencias.iterator();
			it.hasNext(); ) {
			List clase = (List)it.next();
			// Each class list is copied; the name strings are shared.
			List nuevaClase = new ArrayList(clase);
			eq.equivalencias.add(nuevaClase);
		}
		return eq;
	}

	/**
	* Devuelve un String con la representacion del objeto.
	 *
	 * @return un String con la representación de las clases
	 * de equivalencias asociadas al objeto.
	*/
	public String toString() {
		StringBuffer sb = new StringBuffer("\n");
		for(Iterator it = equivalencias.iterator();
			it.hasNext(); ) {
			List l = (List)it.next();
			sb.append(l + "\n");
		}
		return sb.toString();
	}
}
