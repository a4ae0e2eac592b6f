/*
 * Counts pushes since clear and returns the recent lines oldest first, in one reused array.
 */
package zennenix.chat;

class StringRingBuffer extends RingBuffer {

	int count;
	String[] lines;
	
	StringRingBuffer(int size){
		super(size,"");
		lines=new String[size];
		
	}
	
	String[] recentLines(){
		int maxSize=count < capacity-1 ? count:capacity-1;
		int j;
		//tricky!! be carefull abount pinter arithemtic 
		for(j=0;j<maxSize;j++){
			lines[j]=(String)get(maxSize-j-1);
		}
		for( ; j< capacity;j++){
			lines[j]="";
		}
	
		return lines;
				
		
	}
	
	public void pushLine(String line){
		this.count++;
		super.push(line);
		
	}
	
	public void clear(){
		super.clear();
		count=0;
	}
	
}
