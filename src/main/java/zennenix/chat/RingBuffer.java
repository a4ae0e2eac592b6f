/*
 * Fixed-size circular object store; push writes at head, wrapping to slot 0, and unwritten slots
 * hold the filler.
 */
package zennenix.chat;

class RingBuffer{
	
	int head=0;
	int capacity;
	Object [] slots;
	Object filler;
	
	public RingBuffer(int size,Object filler){
		capacity=size;
		slots=new Object[capacity];
		this.filler=filler;
		clear();
	}
	
	public void push(Object elem){
		if(head>=capacity) 
			head=0;		
		slots[head++]=elem;
	}
	
	// 0 is the most recent element, -1 (or 1) the one before
	Object get(int relativeIn){
		if(relativeIn >0) relativeIn=-relativeIn;
			
		// Example: capacity 20, head 2, get(3) gives 2-3-1=-2, which becomes slot 18.
		int absIdx=(head+relativeIn)-1;
		if(absIdx <0) absIdx=capacity+absIdx;
		return slots[absIdx];
	}
	
	public void clear(){
		for(int i=0;i<capacity;i++){
			slots[i]=filler;
		}
		head=0;
	}
	
	
}
