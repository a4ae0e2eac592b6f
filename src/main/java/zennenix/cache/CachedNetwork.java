/*
 * Extends RateLearningNet so that networks built from the same weight file share weights through a
 * static table keyed by the file's canonical path. allocateWeights reuses a stored snapshot when
 * one exists and marks the network as loaded; otherwise it lets the superclass allocate. onLoaded
 * stores the current arrays only for networks that were not filled from the table.
 */
package zennenix.cache;

import fbut.neural.RateLearningNet;
import fbut.util.IntHashSet;

import java.io.File;
import java.io.IOException;

import org.log4j.Category;

/**
 * The CachedNetwork provides caching of neural network weights
 *
 */
public class CachedNetwork extends RateLearningNet{
    private static Category LOG = Category.getInstance("CachedBPN");
    /**
     * Shared by all instances; entries hold the array references themselves, so networks built
     * from one file use the same arrays and see each other's changes.
     */
    private static IntHashSet CACHE = new IntHashSet();
    private boolean loaded=false;

    public CachedNetwork(String weightFilename, int numberOfInputNodes, int numberOfHiddenNodes,
            int numberOfOutputNodes) throws IOException{
        super(weightFilename, numberOfInputNodes, numberOfHiddenNodes, numberOfOutputNodes);
        
    }


    public CachedNetwork(File weightFile, int numberOfInputNodes, int numberOfHiddenNodes,
            int numberOfOutputNodes) throws IOException{
        super(weightFile, numberOfInputNodes, numberOfHiddenNodes, numberOfOutputNodes);        
    }


    public CachedNetwork(File weightFile) throws IOException{
        super(weightFile);
    }


    public CachedNetwork(String weightFilename) throws IOException{
        super(weightFilename);
    }

    /**
     * True only after allocateWeights took its arrays from the table.
     */
    protected boolean weightsLoaded(){
        return loaded;
    }
    
    protected void onLoaded() {
        if(loaded)//weights came from the cache, nothing to store
            return;
        WeightSnapshot snapShot = new WeightSnapshot();
        snapShot.weights=super.inputWeights;
        snapShot.biases=super.hiddenWeights;
        try {
            CACHE.put(file.getCanonicalPath(), snapShot);
        } catch (Exception e) {
            LOG.warn("weightsRead",e);
        }
        
    }



    protected void allocateWeights() {
        
        WeightSnapshot snap;
        try {
            if ((snap = (WeightSnapshot) CACHE.get(file.getCanonicalPath())) != null) {
                loaded = true;
                inputWeights = snap.weights;
                hiddenWeights = snap.biases;
                return;
            }
        } catch (Exception e) {
            LOG.warn("allocateWeights", e);
        }
        
        super.allocateWeights();
        
    }

}
