package bellania;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.util.Random;
import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Vector3f;

import bellania.tools.Tools;

/**
 * Control window that owns the shared agent list, the logical clock and the simulation thread that
 * calls step() repeatedly.
 */
public class Controls extends JFrame implements Runnable{

  public static long t = 0;//initial simulation (logical) time
  public static Vector agents = new Vector(50,10);
  Agent a;
  long delay = 0;//delay between successive steps
  public static long lastID = 0;// the ID to be assigned to the next agent
  Thread sim = null;

  public static Random rnd = new Random();
  boolean pause = true;//pause state, initially on
  boolean verbose = false;//verbose state, initially off
  static boolean immortal = false;
  /**
   * Index into updatingCB, so the UP_* values below must stay in the same order as the combo box
   * items.
   */
  static int updating = 0;
  /**
   * Permutation of 0..agents.size()-1 as of the last getNewShuffle() call.
   */
  int[] shuffle;//shuffle array for the random asynch scheme

  //Following is the list of the implemented updating schemes:
  public static final int UP_ASYNCH_THREAD = 0;//Asynchronous, one thread per agent
  public static final int UP_ASYNCH_RND = 1;//Asynchronous, agents stepped in random order
  public static final int UP_ASYNCH_DET = 2;//Asynchronous, agents stepped in list order
  public static final int UP_SYNCH = 3;

  public static TextArea output;
  FlowLayout flowLayout1 = new FlowLayout();
  JButton clearB = new JButton();
  JToggleButton startStopB = new JToggleButton();
  JToggleButton verboseB = new JToggleButton();
  JComboBox strategyCB = new JComboBox();
  JPanel agentsPanel = new JPanel();
  TitledBorder titledBorder1;
  JButton addAgentsB = new JButton();
  JButton removeAgentsB = new JButton();
  JTextField agentsTF = new JTextField();
  JLabel delayL = new JLabel();
  JTextField delayTF = new JTextField();
  JButton delayB = new JButton();
  JComboBox viewCB = new JComboBox();
  JToggleButton immortalTB = new JToggleButton();
  JButton statsB = new JButton();
  JLabel updateL = new JLabel();
  JComboBox updatingCB = new JComboBox();
  JButton stepB = new JButton();
  static JToggleButton showTB = new JToggleButton();

  /**
   * If jbInit throws, the trace is printed and the frame is left only partly built.
   */
  public Controls() throws HeadlessException {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    this.setSize(new Dimension(500, 350));
    this.setBounds(new Rectangle(300, 220, 500, 350));
    this.setTitle("BellaNia Controls");
    output = new TextArea("Welcome!\n",12,78);
    this.getContentPane().setLayout(flowLayout1);
    this.getContentPane().setBackground(new Color(70, 100, 250));
    // Closing this window is ignored, so the controls stay open for the whole run.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    clearB.setToolTipText("Clear Output");
    clearB.setText("Clear");
    clearB.addActionListener(new Controls_clearB_actionAdapter(this));
    startStopB.setToolTipText("Start or stop simulation");
    startStopB.setText("Start");
    startStopB.addActionListener(new Controls_startStopB_actionAdapter(this));
    verboseB.setToolTipText("Toggle verbose mode");
    verboseB.setText("Verbose");
    verboseB.addActionListener(new Controls_verboseB_actionAdapter(this));
    output.setFont(new Font("Monospaced", Font.PLAIN, 10));
    strategyCB.setPreferredSize(new Dimension(90, 21));
    strategyCB.setToolTipText("Select agents strategy");
    strategyCB.addItem("Flocking1");
    strategyCB.addItem("Flocking2");
    strategyCB.addItem("Flocking3");
    strategyCB.addItem("Selfish");
    strategyCB.addItem("Minority");
    agentsPanel.setBackground(new Color(0, 100, 222));
    agentsPanel.setBorder(titledBorder1);
    agentsPanel.setMinimumSize(new Dimension(330, 60));
    agentsPanel.setPreferredSize(new Dimension(475, 60));
    titledBorder1.setTitle("Agents");
    titledBorder1.setBorder(BorderFactory.createRaisedBevelBorder());
    addAgentsB.setText("Add");
    addAgentsB.addActionListener(new Controls_addAgentsB_actionAdapter(this));
    removeAgentsB.setText("Remove");
    removeAgentsB.addActionListener(new Controls_removeAgentsB_actionAdapter(this));
    agentsTF.setPreferredSize(new Dimension(30, 21));
    agentsTF.setToolTipText("Number of Agents");
    agentsTF.setText("5");
    delayL.setText("Delay:");
    delayTF.setPreferredSize(new Dimension(32, 21));
    delayTF.setToolTipText("delay in ms");
    delayTF.setText(Tools.str(delay));
    delayB.setToolTipText("Set delay");
    delayB.setText("Set");
    delayB.addActionListener(new Controls_delayB_actionAdapter(this));
    viewCB.setPreferredSize(new Dimension(80, 21));
    viewCB.setToolTipText("Select Viewpoint");
    viewCB.addItem("Home");
    viewCB.addItem("Down");
    viewCB.addItem("Top");
    viewCB.addItem("Isometric");
    viewCB.addItem("End");
    viewCB.addActionListener(new Controls_viewCB_actionAdapter(this));
    immortalTB.setText("Immortal");
    immortalTB.addActionListener(new Controls_immortalTB_actionAdapter(this));
    statsB.setToolTipText("Show statistics");
    statsB.setText("Stats");
    statsB.addActionListener(new Controls_statsB_actionAdapter(this));
    updateL.setText("Updating:");
    updatingCB.setPreferredSize(new Dimension(120, 21));
    updatingCB.addItem("Asynch. thread");
    updatingCB.addItem("Asynch. random");
    updatingCB.addItem("Asynch. determ.");
    updatingCB.addItem("Synchronous");
    updatingCB.addActionListener(new Controls_updatingCB_actionAdapter(this));
    stepB.setText("Step");
    stepB.addActionListener(new Controls_stepB_actionAdapter(this));
    showTB.setToolTipText("Show Agent Frames");
    showTB.setText("Show");
    showTB.addActionListener(new Controls_showTB_actionAdapter(this));
    this.getContentPane().add(output, null);
    this.getContentPane().add(startStopB, null);
    this.getContentPane().add(stepB, null);
    this.getContentPane().add(clearB, null);
    this.getContentPane().add(verboseB, null);
    this.getContentPane().add(delayL, null);
    this.getContentPane().add(delayTF, null);
    this.getContentPane().add(delayB, null);
    this.getContentPane().add(agentsPanel, null);
    agentsPanel.add(agentsTF, null);
    agentsPanel.add(strategyCB, null);
    agentsPanel.add(addAgentsB, null);
    agentsPanel.add(removeAgentsB, null);
    agentsPanel.add(showTB, null);
    agentsPanel.add(immortalTB, null);
    this.getContentPane().add(statsB, null);
    this.getContentPane().add(updateL, null);
    this.getContentPane().add(updatingCB, null);
    this.getContentPane().add(viewCB, null);
    // Setting the index fires updatingCB's listener, so the scheme starts as UP_ASYNCH_RND rather
    // than the field's initial 0. Output must already exist, which is why it is created first.
    updatingCB.setSelectedIndex(UP_ASYNCH_RND);
    // This fires viewCB_actionPerformed, which writes to BellaNia.viewTrans, so that has to be set
    // up before this frame is built.
    viewCB.setSelectedIndex(2);
    this.show();
  }

  /**
   * IDs start at 1 and only grow, so removed agents' IDs are never handed out again.
   */
  public static long assignID(){
    lastID++;
    return lastID;
  }

  /**
   * Builds a random order of list indices by running n-1 passes of coin-flip swaps of neighbours.
   * For 3 agents it starts at [0,1,2] and makes two passes of two possible swaps each. An empty
   * list gives an empty array.
   */
  int[] getNewShuffle(){
    int[] arr = new int[agents.size()];
    int tmp = 0;
    for (int i = 0; i < arr.length; i++) {
      arr[i] = i;
    }
    for (int i = 0; i < arr.length-1; i++) {
      for (int j = 0; j < arr.length-1; j++) {
        if(rnd.nextFloat()<0.5f){
          tmp = arr[j+1];
          arr[j+1] = arr[j];
          arr[j] = tmp;
        }
      }
    }
    return arr;
  }

  /**
   * Counts by the strategy field and leaves the field a pointing at the last agent scanned.
   */
  int agentsType(int strat){//returns the current number of agents of strat type
    int count = 0;
    for(int i=0;i<agents.size();i++){
      a = (Agent)agents.elementAt(i);
      if(a.strategy==strat) count++;
    }
    return count;
  }

  /**
   * Only agents past Agent.TIME_MARGIN can collide, and immortal mode disables collisions
   * entirely. Overlap means the x-z centre distance is below the sum of the radii. crash() is
   * called on the other agent, not on ag. The method returns at the first hit.
   */
  public static boolean agentCrashed(Agent ag){
    if(!immortal && ag.time > Agent.TIME_MARGIN){
      for(int i=0;i<agents.size();i++){
        Agent a = (Agent)agents.elementAt(i);
        if(a.id!=ag.id && !a.crashed && a.time > Agent.TIME_MARGIN &&
        Math.sqrt(Math.pow(a.z-ag.z,2)+Math.pow(a.x-ag.x,2)) < a.radius + ag.radius){
          a.crash();
          return(true);
        }
      }
      return(false);
    }
    else return(false);
  }

  /**
   * The road wraps along z with period BellaNia.length. Each live agent with speed at least vel is
   * therefore tested at its own z and at z plus and minus length, so an agent near one end sees
   * those near the other. Hits from the shifted tests are added as cloneAgent() copies with the
   * moved z.
   */
  public static Vector getNeighbours(Agent ag, float radius, float vel){
    Agent a, a2=null;
    Vector neighbours = new Vector (10,3);
    for(int i=0;i<agents.size();i++){
      a = (Agent)agents.elementAt(i);
      if(a.id!=ag.id && !a.crashed  && a.v >= vel){
        if(Math.sqrt(Math.pow(a.z-ag.z,2)+Math.pow(a.x-ag.x,2)) < radius) neighbours.addElement(a);
        a2 = (Agent)a.cloneAgent();
        a2.z = a2.z+BellaNia.length;
        if(Math.sqrt(Math.pow(a2.z-ag.z,2)+Math.pow(a2.x-ag.x,2)) < radius)
        neighbours.addElement(a2);
        a2 = (Agent)a.cloneAgent();
        a2.z = a2.z-BellaNia.length;
        if(Math.sqrt(Math.pow(a2.z-ag.z,2)+Math.pow(a2.x-ag.x,2)) < radius)
        neighbours.addElement(a2);
      }
    }
    return neighbours;
  }

  /**
   * Returns the nearest live agent within ag.rp whose z is not behind ag, or null if there is
   * none. The copy shifted by +length catches agents just past the wrap, but the real agent is
   * returned, not the copy.
   */
  public static Agent getClosestAhead(Agent ag){
    Agent a=null, a2=null, minA=null;
    double minD = ag.rp;
    for(int i=0;i<agents.size();i++){
      a = (Agent)agents.elementAt(i);
      if(a.id!=ag.id && !a.crashed){
        if(Math.sqrt(Math.pow(a.z-ag.z,2)+Math.pow(a.x-ag.x,2)) < minD && a.z >= ag.z){
          minA=a;
          minD=Math.sqrt(Math.pow(a.z-ag.z,2)+Math.pow(a.x-ag.x,2));
        }
        a2 = (Agent)a.cloneAgent();
        a2.z = a2.z+BellaNia.length;
        if(Math.sqrt(Math.pow(a2.z-ag.z,2)+Math.pow(a2.x-ag.x,2)) < minD && a2.z >= ag.z){
          minA=a;
          minD=Math.sqrt(Math.pow(a2.z-ag.z,2)+Math.pow(a2.x-ag.x,2));
        }
      }
    }
    return minA;
  }

  /**
   * The loop ends only when sim stops being this thread, either through stop() or a new Start. An
   * interrupted sleep just skips that step.
   */
  public void run() {
    Thread myThread = Thread.currentThread();
    while (sim == myThread) { //we execute loops only if sim is indeed our Thread
      //(it will not be once stop has been invoked)
      try {
        Thread.sleep(delay);
        // Add and Remove wait for the step to end, as its shuffle and clones fit the list it began with.
        synchronized (agents) { step(); }
      }
      catch (InterruptedException insomnia) {
        //using the sleep and this exception, we introduce a simple
        //delay in the execution of the loop which can be parameterised
        //so that it is possible to make it faster or slower
      }
    }
  }

  /**
   * sim must already hold a fresh Thread, as startStopB_actionPerformed provides. In thread mode
   * the sim thread still runs step(), which then only advances t.
   */
  public void start() {
    sim.start();
    if (updating == UP_ASYNCH_THREAD) {//start each agent's thread
      shuffle = getNewShuffle();
      for(int i=0;i<agents.size();i++){
        a = (Agent)agents.elementAt(shuffle[i]);
        a.start();
      }
    }
  }

  /**
   * Agent threads are stopped whatever scheme is selected now, since the run may have been started
   * in thread mode. Clearing sim last lets run() exit after its current step.
   */
  public void stop() {
    shuffle = getNewShuffle();
    for(int i=0;i<agents.size();i++){
      a = (Agent)agents.elementAt(shuffle[i]);
      a.stop();
    }
    sim = null;
  }


  /**
   * t advances exactly once per call, whatever the scheme.
   */
  public void step() {
    Agent a; //not the field, which the buttons' handlers overwrite
    t++;//the logical time is incremented by this
    switch (updating){//steps are perfomed in a way depending on updating scheme
      case UP_ASYNCH_THREAD:
       //Nothing happens here because each agent has a thread which chooses
       //a new task to do individually.
       break;
      case UP_ASYNCH_RND:
       shuffle = getNewShuffle();
       for(int i=0;i<agents.size();i++){
         a = (Agent)agents.elementAt(shuffle[i]);
         a.step();
         //It is the agent which chooses its task when stepping:
       }
       break;
      case UP_ASYNCH_DET:
       for(int i=0;i<agents.size();i++){
         a = (Agent)agents.elementAt(i);
         a.step();
       }
       break;
       case UP_SYNCH:
       // Clones are stepped while the agents list still holds the old states, so every agent's
       // neighbour queries see the same previous step.
       Vector agents2 = new Vector(agents.size(),10);
       for(int i=0;i<agents.size();i++){
         a = (Agent)agents.elementAt(i);
         agents2.addElement(a.cloneAgent());
       }
       for(int i=0;i<agents2.size();i++){
         a = (Agent)agents2.elementAt(i);
         // The frame follows the clone, which logs this step and takes the agent's slot below.
         a.af.a = a;
         a.step();
       }
       for(int i=0;i<agents2.size();i++){
         a = (Agent)agents2.elementAt(i);
         // A crash that another clone's step marked on the old state passes to the clone.
         if(((Agent)agents.elementAt(i)).crashed) a.crashed = true;
         agents.removeElementAt(i);
         // Each slot is replaced in place by the stepped clone, so list order and size stay the
         // same.
         agents.insertElementAt(a,i);
       }
       break;
    }
    if(verbose) output.append(Tools.str(t)+"\n");
  }

  void clearB_actionPerformed(ActionEvent e) {
    output.setText("Nice and clean!\n");
  }

  void startStopB_actionPerformed(ActionEvent e) {
    if(pause) {
      output.append("Simulation started!\n");
      startStopB.setText("Stop");
      // A Java Thread cannot be restarted, so each Start creates a new one.
      sim = new Thread(this, "Simulation");
      sim.setPriority(Thread.NORM_PRIORITY);
      this.start();
    }
    else {
      output.append("Simulation stopped!\n");
      startStopB.setText("Start");
      this.stop();
    }
    pause=!pause;
  }

  void verboseB_actionPerformed(ActionEvent e) {
    if(verbose) output.append("Ok, I'll be quiet...\n");
    else output.append("Detailed information will be shown.\n");
    verbose=!verbose;
  }

  void addAgentsB_actionPerformed(ActionEvent e) {
    boolean ok = true;
    float z=0F, x=0F, radius=-1F;
    int indexStrat = strategyCB.getSelectedIndex();
    int number=0;
    try{
      // If parsing fails, number stays 0, so the positivity message is printed as well.
      number = Integer.valueOf(agentsTF.getText()).intValue();
    }catch(NumberFormatException nfe){
      output.append("Please fill in the fields correctly!\n");
      ok=false;
    }
    if(number <= 0){
      output.append("Agents should be positive!\n");
      ok=false;
    }
    if(ok) {
      if(verbose) output.append("Creating "+ Tools.str(number) + " " +
      Agent.strategyName(indexStrat) +" agent(s)...\n");
      for(int i=0;i<number;i++){
        // z is uniform in [-length/2, length/2) and x in [-width/2, width/2). For a length of 100,
        // z falls in [-50, 50).
        z = rnd.nextFloat()*BellaNia.length-BellaNia.length/2;
        x = rnd.nextFloat()*BellaNia.width-BellaNia.width/2;
        // Radius is uniform in [0.5, 1.5).
        radius = rnd.nextFloat()+0.5f;
        a = new Agent(z,x,radius,indexStrat);
        if(a != null) agents.addElement(a);
        // during a threaded run a new agent steps at once in its own thread
        if(sim != null && updating == UP_ASYNCH_THREAD) a.start();
      }
      output.append(Tools.str(number) + " " + Agent.strategyName(indexStrat) +
      " agent(s) added to the simulation at t="+Tools.str(t)+"\n");
    }
  }

  void removeAgentsB_actionPerformed(ActionEvent e) {
    boolean ok = true;
    int indexStrat = strategyCB.getSelectedIndex();
    int number=0, ind, removed=0;
    try{
      number = Integer.valueOf(agentsTF.getText()).intValue();
    }catch(NumberFormatException nfe){
      output.append("Please fill in the fields correctly!\n");
      ok=false;
    }
    if(number <= 0){
      output.append("Agents should be positive!\n");
      ok=false;
    }
    if(ok) {
      int i = 0;
      // This stops after number removals or when no agent of that strategy is left. Because of
      // that check, an empty list never reaches elementAt.
      while ( i < number && agentsType(indexStrat) > 0 )
      //We check if there are still agents of this type remaining
      { //if there are more than the ones needed,
        //we keep removing randomly and looping
        ind = (int)Math.floor(rnd.nextFloat()*agents.size());
        a = (Agent)agents.elementAt(ind);
        if(a.strategy==indexStrat) {
          i++;
          a.destroy();
          agents.removeElementAt(ind);
          removed++;
        }//we do not increase the counter if the agent is not of the right type
      }
      output.append(Tools.str(removed) + " " + Agent.strategyName(indexStrat) +
        " agent(s) removed from the simulation at t="+Tools.str(t)+"\n");
    }
  }

  /**
   * ag is the listed agent, as its frame follows it under every scheme. The id is read before
   * destroy().
   */
  public static void removeAgent(Agent ag) {
    int index = agents.indexOf(ag);
    long id = ag.id;
    ag.destroy();
    agents.removeElementAt(index);
    output.append("Agent "+Tools.str(id)+ " removed at t="+Tools.str(t)+"\n");
  }

  void delayB_actionPerformed(ActionEvent e) {
    boolean ok = true;
    int ndelay=0;
    try{
      ndelay = Integer.valueOf(delayTF.getText()).intValue();
    }catch(NumberFormatException nfe){
      output.append("Please fill in the fields correctly!\n");
      ok=false;
    }
    // Zero is allowed and makes run() loop without pausing. A new delay applies from the next
    // sleep.
    if(ndelay < 0) {
      output.append("Delay should not be negative!\n");
      ok=false;
    }
    if(ok){
      delay=ndelay;
      output.append("New delay set: "+Tools.str(delay)+"ms\n");
    }
  }

  void viewCB_actionPerformed(ActionEvent e) {
    // The cases follow viewCB's item order: Home, Down, Top, Isometric, End.
    int index = viewCB.getSelectedIndex();
    Transform3D viewT = new Transform3D();
    switch(index){
      case 0:
        viewT.set(new AxisAngle4d(1,1,1,-2*Math.PI/3));
        viewT.setTranslation(new Vector3f(0,150,0));
        BellaNia.viewTrans.setTransform(viewT);
        break;
      case 1:
        viewT.rotY(-Math.PI/2);
        viewT.setTranslation(new Vector3f(-100,2,0));
        BellaNia.viewTrans.setTransform(viewT);
        break;
      case 2:
        viewT.set(new AxisAngle4d(1,1,1,-2*Math.PI/3));
        // Height scales with road length, so a length of 100 puts the camera at 123.
        viewT.setTranslation(new Vector3f(0,BellaNia.length*1.23f,0));
        BellaNia.viewTrans.setTransform(viewT);
        break;
      case 3:
        viewT.rotX(-Math.PI/32F);
        viewT.setTranslation(new Vector3f(0,10,BellaNia.length/2));
        BellaNia.viewTrans.setTransform(viewT);
        break;
      case 4:
        // Starts from a new Transform3D, so only the translation is applied, with no rotation.
        viewT.setTranslation(new Vector3f(0,2,BellaNia.length/2+12));
        BellaNia.viewTrans.setTransform(viewT);
        break;
    }
    if(verbose) output.append("Viewpoint set\n");
  }

  void immortalTB_actionPerformed(ActionEvent e) {
    if(immortal)output.append("Agent crashes will be acknowledged.\n");
    else output.append("Agent crashes will be ignored.\n");
    immortal=!immortal;
  }

  /**
   * Filters on type, unlike agentsType, which uses strategy. A negative type includes every live
   * agent. With no matching agents, nothing is printed.
   */
  void statsType(int type){//measures on the agents of a certain type
    float Sd=0F, Srd=0F, St=0F, Sv=0F, Srv=0F; int cnt=0;
    double stddevt=0, stddevd=0, stddevrd=0, stddevv=0, stddevrv=0;
    for(int i=0;i<agents.size();i++){
      a = (Agent)agents.elementAt(i);
      if(!a.crashed && (a.type == type || type < 0)){
        cnt++;
        Sd+=a.d;
        Srd+=a.rd;
        St+=a.time;
      }
    }
    if(cnt > 0){
      Sd=Sd/cnt;//Sd here holds the mean value
      Srd=Srd/cnt;//Srd here holds the mean value
      St=St/cnt;//St here holds the mean value
      // Speed is the mean distance over the mean time. For d of 10 and 30 with time 5 each, Sv is
      // 20/5 = 4.
      Sv=Sd/St;
      Srv=Srd/St;
      for(int i=0;i<agents.size();i++){
        a = (Agent)agents.elementAt(i);
        if(!a.crashed && (a.type == type || type < 0)){
          stddevt+=Math.pow((a.time-St),2);
          stddevd+=Math.pow((a.d-Sd),2);
          stddevrd+=Math.pow((a.rd-Srd),2);
          // The spread uses each agent's own d/time around Sv. In the example above, 2 and 6 give
          // a stddev of 2. A time of 0 yields Infinity or NaN here.
          stddevv+=Math.pow((a.d/a.time-Sv),2);
          stddevrv+=Math.pow((a.rd/a.time-Srv),2);
        }
      }
      // These are population deviations, divided by cnt rather than cnt-1.
      stddevt=stddevt/cnt;
      stddevt=Math.sqrt(stddevt);
      stddevd=stddevd/cnt;
      stddevd=Math.sqrt(stddevd);
      stddevrd=stddevrd/cnt;
      stddevrd=Math.sqrt(stddevrd);
      stddevv=stddevv/cnt;
      stddevv=Math.sqrt(stddevv);
      stddevrv=stddevrv/cnt;
      stddevrv=Math.sqrt(stddevrv);
      output.append("Averages of " + Tools.str(cnt) +  " " +
      Agent.strategyName(type) +
      " agent(s):\n"+
      "time:"+Tools.str(St)+"s [stddev:"+Tools.str(stddevt)+"]\n"+
      "total d:"+Tools.str(Sd)+"m ["+Tools.str(stddevd)+"] ("+Tools.str(Sv)+"m/s [" + Tools.str(stddevv) + "])\n" +
      "linear d:"+Tools.str(Srd)+"m ["+Tools.str(stddevrd)+"] ("+Tools.str(Srv)+"m/s[" + Tools.str(stddevrv) + "])\n"
      );
    }
    else return;
  }

  void statsB_actionPerformed(ActionEvent e) {
    output.append("   STATISTICS:\n");
    // OVERALL covers all agents, then each strategy in strategyCB's order.
    for(int i=Agent.OVERALL;i<Agent.TYPES;i++)statsType(i);
    output.append("\n");
  }

  void updatingCB_actionPerformed(ActionEvent e) {
    // start() reads this value when it runs, so it governs whether agent threads are started.
    updating=updatingCB.getSelectedIndex();
    switch (updating){
      case UP_ASYNCH_THREAD:
        output.append("Asynchronous random updating (threads) set\n");
        break;
      case UP_ASYNCH_RND:
        output.append("Asynchronous random updating (shuffle) set\n");
        break;
      case UP_ASYNCH_DET:
        output.append("Asynchronous deterministic updating (ordered) set\n");
        break;
      case UP_SYNCH:
        output.append("Synchronous updating set\n");
        break;
    }
  }

  void stepB_actionPerformed(ActionEvent e) {
    // In thread mode the agents step themselves, so a manual step would only advance t.
    if(updating == UP_ASYNCH_THREAD)output.append("This updating scheme does not allow 'step by step' simulations.\n");
    else step();
  }

  void showTB_actionPerformed(ActionEvent e) {
    if (showTB.isSelected()) {
      for(int i=0;i<agents.size();i++){
        a = (Agent)agents.elementAt(i);
        a.af.show();
      }
      if(verbose) output.append("Agent frames displayed.\n");
    }
    else {
      for(int i=0;i<agents.size();i++){
        a = (Agent)agents.elementAt(i);
        a.af.hide();
      }
      if(verbose) output.append("Agent frames hidden.\n");
    }
  }

}
