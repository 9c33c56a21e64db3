/*
 * Binds an action schema to a list of concrete values and derives the instantiated header,
 * precondition, add list and delete list on demand. Each getter deep-clones the schema's part and
 * substitutes the schema header's parameters by the values paired with them by position, so these
 * getters leave the shared Esquema unaltered. aplicarSobre uses the add and delete lists to change
 * a state in place. generalizar and instanciar rewrite the value list itself, which changes
 * everything derived from it afterwards.
 */
package Strips.strips;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *<pre>
 *<b>Descripcion:</b>    Clase que implementa un operador dado un esquema y una lista de parametros o
 *                       instanciacion
 *</pre>
 *
 */

public class Operador{
    /**
     * Shared with every operator built from the same schema, deep clones included; it is never
     * copied here.
     */
    private Esquema esquema;
    /**
     * The i-th value stands for the i-th parameter of the schema header. Substitution ignores
     * extra values and extra header parameters.
     */
    private List instanciacion;

    
//**************************************************************************************************
// metodos publicos
//**************************************************************************************************
    
    //----------------------------------------------------------------------------------------------
    public Operador(Esquema e,List i){
    //----------------------------------------------------------------------------------------------
        // se construye el operador pasandole un esquema y una lista de parametros
        esquema=e;
        // Copied so that later changes to the caller's list do not reach this operator; deepClone
        // relies on this copy to get its own list.
        instanciacion=new ArrayList(i);
    }
            
    //----------------------------------------------------------------------------------------------
    public int hashCode(){
    //----------------------------------------------------------------------------------------------
        return esquema.hashCode();
    }

    //----------------------------------------------------------------------------------------------
    public boolean equals(Object o){
    //----------------------------------------------------------------------------------------------
        boolean iguales=false;
        if (o instanceof Operador)
        {
            Operador op=(Operador)o;
            // Operators are equal only when their schemas are equal and they hold the same values
            // in the same order. hashCode uses the schema alone, which stays consistent with this.
            iguales=esquema.equals(op.esquema);
            iguales=iguales && instanciacion.equals(op.instanciacion);
        }
        return iguales;
    }
    
    //----------------------------------------------------------------------------------------------
    public Operador deepClone(){
    //----------------------------------------------------------------------------------------------
        // crea un operador copia del operador actual
        return new Operador(esquema,instanciacion);
    }
    
    //----------------------------------------------------------------------------------------------
    public String toString(){
    //----------------------------------------------------------------------------------------------
        // para imprimir un operador
        return getCabecera().toString();
    }  

    //----------------------------------------------------------------------------------------------    
    public int getAncho(){
    //----------------------------------------------------------------------------------------------
        // devuelve el ancho de la cabecera instanciada
        return getCabecera().getAncho();        
    }

    //----------------------------------------------------------------------------------------------    
    public List getInstanciacion(){
    //----------------------------------------------------------------------------------------------
        // devuelve la instanciacion del operador
        return instanciacion;
    }

    //----------------------------------------------------------------------------------------------    
    public void aplicarSobre(Formula estado){
    //----------------------------------------------------------------------------------------------
        // elimina del estado las supresiones y le anyade las adiciones
        Formula add=getAdiciones();
        Formula del=getSupresiones();
        // Deletions are removed before additions are added, so a literal in both lists ends up
        // present. With state {at(a)}, delete {at(a)} and add {at(a), moved(a)}, the result is
        // {at(a), moved(a)}.
        estado.removeAll(del);
        estado.addAll(add);
    }    
    
    //----------------------------------------------------------------------------------------------
    public Literal getCabecera(){
    //----------------------------------------------------------------------------------------------
        // se devuelve una cabecera instanciada
        Literal cab=esquema.getCabecera().deepClone();
        // The substitution keys are read from the schema's own header, while only the clone cab is
        // rewritten, so the keys stay unchanged during the loop.
        List parametros=esquema.getCabecera().getParametros();
        cab.instanciar(parametros,instanciacion);
        return cab;
    }
    
    //----------------------------------------------------------------------------------------------
    public Formula getPrecondicion(){
    //----------------------------------------------------------------------------------------------
        // se devuelve la precondicion del operador instanciada
        Formula pre=esquema.getPrecondicion().deepClone();
        List parametros=esquema.getCabecera().getParametros();
        // Uses the same clone-then-substitute pattern as getCabecera. The result is a new formula
        // on every call, so a node may push it onto its goal stack and keep it.
        pre.instanciar(parametros,instanciacion);
        return pre;
    }

    //----------------------------------------------------------------------------------------------
    public Formula getAdiciones(){
    //----------------------------------------------------------------------------------------------
        // se devuelve la lista de adiciones del operador instanciada
        Formula add=esquema.getAdiciones().deepClone();
        List parametros=esquema.getCabecera().getParametros();
        // Built fresh on each call, so fragmenting or comparing the result cannot change the
        // schema.
        add.instanciar(parametros,instanciacion);
        return add;
    }
    
    //----------------------------------------------------------------------------------------------
    public Formula getSupresiones(){
    //----------------------------------------------------------------------------------------------
        // se devuelve la lista de supresiones del operador instanciada
        Formula del=esquema.getSupresiones().deepClone();
        List parametros=esquema.getCabecera().getParametros();
        del.instanciar(parametros,instanciacion);
        return del;        
    }
    
    //----------------------------------------------------------------------------------------------
    public int generalizar(int id){
    //----------------------------------------------------------------------------------------------
        // sustituye la instanciacion por variables x<id> consecutivas
        List parsGen=new ArrayList();
        // Each value becomes a new variable; id 5 with two values gives [x5, x6] and returns 7.
        // Only this operator's binding is generalized, and the schema is not touched.
        for (int i=0;i<instanciacion.size();i++)
            parsGen.add("x"+(id++));        
        instanciacion=parsGen;                
        return id;
    }          
       
    //----------------------------------------------------------------------------------------------
    public void instanciar(List parCabecera,List parInst){
    //----------------------------------------------------------------------------------------------
        Iterator it1=parCabecera.iterator();
        Iterator it2=parInst.iterator();
        // Pairs are taken by position and stop at the shorter list. Each pair is applied in turn
        // to the current values, so a later pair can rewrite a value written by an earlier one.
        // With header [X,Y], values [Y,Z] and instanciacion [X], the result is [Z].
        while (it1.hasNext() && it2.hasNext())
        {
            String par=(String)it1.next();
            String ins=(String)it2.next();
            for (int pos=0;pos<instanciacion.size();pos++)
                if (par.equals(instanciacion.get(pos)))
                    instanciacion.set(pos,ins);
        }
    }
    
}
