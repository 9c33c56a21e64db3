/*
 * Holds a set of Literal objects and provides the queries and bulk edits the planner needs on it.
 * Literal hashes by name only but compares name plus parameters, so membership depends on both,
 * while a literal whose parameters instanciar or generalizar rewrite in place stays in the same
 * hash bucket. Queries build fresh lists, except that extraerConstantes(String) hands out each
 * literal's own parameter list. deepClone gives a formula whose literals can be edited without
 * touching this one.
 */
package Strips.strips;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 *<pre>
 *<b>Descripcion:</b>    Clase derivada de HashSet que implementa una formula, es decir, un conjunto de
 *                       literales. Esta clase tambien define una serie de operaciones con formulas
 *                       necesarias para el planificador. 
 *</pre>
 */

public class Formula extends HashSet{

//**************************************************************************************************
// metodos publicos
//**************************************************************************************************
    //----------------------------------------------------------------------------------------------
    public List extraerConstantes(String nombre){
    //----------------------------------------------------------------------------------------------
        // devuelve las listas de parametros de los literales con el nombre dado
        List ctes=new ArrayList();
        // The set is walked in hash order, so the returned lists come in no fixed order, and a
        // name with no match gives an empty list.
        Iterator it=iterator();
        while (it.hasNext())
        {
            Literal lit=(Literal)it.next();
            if (lit.getNombre().equals(nombre))
                ctes.add(lit.getParametros());
        }
        return ctes;
    }
    
    //----------------------------------------------------------------------------------------------
    public List extraerConstantes(){
    //----------------------------------------------------------------------------------------------
        // devuelve las constantes de todos los literales, ordenadas y sin repetir
        Set constantes=new TreeSet();
        Iterator it=iterator();
        while (it.hasNext())
        {
            Literal lit=(Literal)it.next();
            constantes.addAll(lit.getParametros());
        }
        // A TreeSet merges repeated constants and sorts them; for example, {on(a,b), clear(a)}
        // gives [a, b].
        return new ArrayList(constantes);
    }
    
    //----------------------------------------------------------------------------------------------
    public List extraerPredicados(){
    //----------------------------------------------------------------------------------------------
        // devuelve los nombres de los literales, ordenados y sin repetir
        Set predicados=new TreeSet();
        Iterator it=iterator();
        while (it.hasNext())
        {
            Literal lit=(Literal)it.next();
            predicados.add(lit.getNombre());
        }
        // Names are merged and sorted in the same way; {on(a,b), on(b,c), clear(a)} gives [clear,
        // on].
        return new ArrayList(predicados);        
    }
    
    //----------------------------------------------------------------------------------------------
    public List fragmenta(){
    //----------------------------------------------------------------------------------------------
        // devuelve una formula de un solo literal por cada literal
        List atomos=new ArrayList();
        Iterator it=iterator();
        while (it.hasNext())
        {
            Literal lit=(Literal)it.next();
            // Each atom is a one-element Formula, so it can be compared with other formulas by set
            // equality, as nodes do against their marked goals. An empty formula yields an empty
            // list.
            Formula atomo=new Formula();
            atomo.add(lit);
            atomos.add(atomo);
        }
        return atomos;
    }
    
    //----------------------------------------------------------------------------------------------
    public void instanciar(List parCabecera,List instanciacion){
    //----------------------------------------------------------------------------------------------
        Iterator it=iterator();
        while (it.hasNext())
        {
            Literal l=(Literal)it.next();
            // Each literal is rewritten in place, so the change is seen by anyone else holding the
            // same literal objects.
            l.instanciar(parCabecera,instanciacion);
        }
    }

    //----------------------------------------------------------------------------------------------
    public int getAncho(){
    //----------------------------------------------------------------------------------------------
        int ancho=0;
        Iterator it=iterator();
        while (it.hasNext())
        {
            Literal l=(Literal)it.next();
            // A literal's width is the length of its text form; on(a,b) gives 2+2+1+2 = 7. The
            // largest width is kept, and an empty set gives 0.
            int la=l.getAncho();
            if (ancho<la)
                ancho=la;
        }
        return ancho;
    }
    
    //----------------------------------------------------------------------------------------------
    public Formula deepClone(){
    //----------------------------------------------------------------------------------------------
        Formula f=new Formula();
        Iterator it=iterator();
        while (it.hasNext())
        {
            Literal l=(Literal)it.next();
            // Literal.deepClone builds a new parameter list, so edits to the copy leave this
            // formula unchanged.
            Literal ldc=l.deepClone();
            f.add(ldc);
        }
        return f;
    }
    
    //----------------------------------------------------------------------------------------------
    public int generalizar(int id){
    //----------------------------------------------------------------------------------------------
        Iterator it=iterator();
        while (it.hasNext())
        {
            Literal lit=(Literal)it.next();
            // The counter is passed through every literal so that no variable repeats. Starting at
            // 1 with on(a,b) and clear(c), x1 to x3 are handed out in iteration order and 4 is
            // returned.
            id=lit.generalizar(id);
        }
        return id;
    }
    
    //----------------------------------------------------------------------------------------------
    public List unificar(Literal unLit){
    //----------------------------------------------------------------------------------------------
        // para cada literal con el mismo nombre se devuelve el par de listas de parametros
        List unificaciones=new ArrayList();
        Iterator it=iterator();
        while (it.hasNext())
        {
            Literal lit=(Literal)it.next();
            // Only names are matched and arity is not checked. Each match yields the pair [its
            // parameters, unLit's parameters], both copied so the caller may alter them.
            if (lit.getNombre().equals(unLit.getNombre()))
            {
                List unificacion=new ArrayList();
                List p1=new ArrayList(lit.getParametros());
                unificacion.add(p1);
                List p2=new ArrayList(unLit.getParametros());
                unificacion.add(p2);
                unificaciones.add(unificacion);
            }
        }            
        return unificaciones;        
    }                   
}
