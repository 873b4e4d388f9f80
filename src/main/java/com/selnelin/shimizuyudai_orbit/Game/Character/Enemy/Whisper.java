/*
 * Loads a stage's spawn script from CSV. Each line whose first cell is "data" becomes a PATTERN,
 * with a time from column 1 and enemy type codes from the cells after it. EnemyManager looks
 * patterns up by time and reads their types by index.
 */
package com.selnelin.shimizuyudai_orbit.Game.Character.Enemy;

import com.selnelin.shimizuyudai_orbit.Function.FileManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

public class  Whisper {
	private int numPattern = 0;
	private ArrayList<PATTERN> patterns = new ArrayList<>();

	private class PATTERN{
		private int time;
		private int numEnemyType = 0;
		private int[] enemyType;

		public void createData(String[] _data){
			time = Integer.parseInt(_data[1]);

			// Counts non-empty, non-EOF cells, then parses that many from column 2 on, so the
			// codes must come first and unbroken: "data,5,1,2,,EOF" gives time 5 and types {1, 2}.
			for(int _i = 2; _i < _data.length;_i++)
				if(_data[_i].length() > 0)
					if(!_data[_i].equals("EOF"))
						numEnemyType++;	

			enemyType = new int[numEnemyType];
			for(int _enemyTypeIndex = 0; _enemyTypeIndex < numEnemyType; _enemyTypeIndex++)
				enemyType[_enemyTypeIndex] = Integer.parseInt(_data[_enemyTypeIndex + 2]);
		}

		public void releaseData(){
			enemyType = null;
		}
	}

	/**
	 * Linear scan returning the first pattern with that time, or -1 if there is none.
	 */
	public int hitNum(int time){
		for(int _i = 0; _i < numPattern; _i++)
			if(time == patterns.get(_i).time)
				return _i;

		return -1;
	}

	public int enemyNum(int pattern){
		return patterns.get(pattern).numEnemyType;
	}

	public int enemyType(int pattern, int _i){
		return patterns.get(pattern).enemyType[_i];
	}

	public void createData(String loadFileName){
		BufferedReader lineDatas = null;

	    try {
			lineDatas = FileManager.openCsv(loadFileName);
	    	
			lineDatas.mark(0);
			lineDatas.reset();
			String temp;
			while((temp = lineDatas.readLine()) != null){
				String[] datas = temp.split(",", 0);
				if(datas.length > 0)
					if(datas[0].equals("data")){
						numPattern++;
						PATTERN p = new PATTERN();
						p.createData(datas);
						patterns.add(p);
					}
			}

			lineDatas.close();
		}catch(IOException e){
			// On a read failure the error is printed, and the patterns parsed so far stay loaded.
			System.out.println(e);
		}
	}

	public void releaseData(){
		for(int _i = patterns.size() - 1; _i >= 0; _i--){
			patterns.get(_i).releaseData();
			patterns.remove(_i);
		}
		patterns = null;
	}
}
